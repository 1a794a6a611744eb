/*
 * Holds the details of one air conditioner product as plain strings: identity, pricing, stock,
 * rating, image, colour and technical specs. Each field has a getter and setter pair, and nothing
 * validates or converts the values. Numeric-looking values such as prices, stock and rating
 * therefore stay as text, and any parsing falls to the code that reads them.
 */
package ElmeRio;

public class ACDetailsClass {

    /**
     * Fields are package-private, so other classes in ElmeRio can read or write them directly
     * without going through the setters. Any field that was never set reads as null.
     */
    String product_id;
    String tonnage_type;
    String discription;
    String product_image;
    String brand_name;
    /**
     * Two separate price strings are kept side by side, and nothing here compares or orders them.
     */
    String product_oprice;
    String product_sprice;
    /**
     * Stored as text, so no range is enforced; a value like "4.5" or "five" is kept exactly as
     * given.
     */
    String star_ratting;
    String ac_type;
    String product_name;
    String color;
    /**
     * Stock is a string too, so a caller must parse it before testing for zero, and a non-numeric
     * value passes through unchanged.
     */
    String stock;
    String model_number;

    /**
     * Specification fields, set and read the same way as the listing fields above.
     */
    String cooling_capacity;
    String refreigerant;
    String power_supply;
    String air_flow;
    String compressor_Type;

    public String getModel_number() {
        return model_number;
    }

    public String getCooling_capacity() {
        return cooling_capacity;
    }

    /**
     * Setters store whatever reference they are given, so passing null clears the field.
     */
    public void setCooling_capacity(String cooling_capacity) {
        this.cooling_capacity = cooling_capacity;

    }

    public String getRefreigerant() {
        return refreigerant;
    }

    public void setRefreigerant(String refreigerant) {
        this.refreigerant = refreigerant;

    }

    public String getPower_supply() {
        return power_supply;
    }

    public void setPower_supply(String power_supply) {
        this.power_supply = power_supply;

    }

    public String getAir_flow() {
        return air_flow;
    }

    public void setAir_flow(String air_flow) {
        this.air_flow = air_flow;

    }

    public String getCompressor_Type() {
        return compressor_Type;
    }

    public void setCompressor_Type(String compressor_Type) {
        this.compressor_Type = compressor_Type;

    }

    public void setModel_number(String model_number) {
        this.model_number = model_number;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getAc_type() {
        return ac_type;
    }



    public void setAc_type(String ac_type) {
        this.ac_type = ac_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTonnage_type() {
        return tonnage_type;
    }

    public void setTonnage_type(String tonnage_type) {
        this.tonnage_type = tonnage_type;

    }

    public String getStar_ratting() {
        return star_ratting;
    }

    public void setStar_ratting(String star_ratting) {
        this.star_ratting = star_ratting;

    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;

    }

    public String getProduct_oprice() {
        return product_oprice;
    }

    public void setProduct_oprice(String product_oprice) {
        this.product_oprice = product_oprice;

    }

    public String getProduct_sprice() {
        return product_sprice;
    }

    public void setProduct_sprice(String product_sprice) {
        this.product_sprice = product_sprice;

    }



    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;

    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }



    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;

    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}

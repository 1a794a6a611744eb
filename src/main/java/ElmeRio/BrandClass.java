/*
 * Holds one brand's name and id as strings; the name has both setter and getter, the id only a
 * setter.
 */
package ElmeRio;

public class BrandClass {
    String brand_name;
    String brand_id;


    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }


    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }
}

/*
 * Holds the two lists used when booking a service: AC types, each with an id and a name, and
 * service prices, each with an id, a name and a price. Both lists start empty. Each setter stores
 * the caller's list itself, so later changes the caller makes to that list show through here.
 */
package ElmeRio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookService {

    List<pricedata> price_list = new ArrayList<>();
    List<typedata> type_list = new ArrayList<>();

    public List<typedata> getType_list() {
        return type_list;
    }

    public void setType_list(List<typedata> type_list) {
        this.type_list = type_list;
    }



    public List<pricedata> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<pricedata> price_list) {
        this.price_list = price_list;
    }

    /**
     * Inner, not static, so each typedata holds a reference to a BookService and must be created
     * through one, as in booking.new typedata().
     */
    public class typedata implements Serializable {
        String ac_type_id;
        String ac_type_name;

        public String getAc_type_name() {
            return ac_type_name;
        }

        public void setAc_type_name(String ac_type_name) {
            this.ac_type_name = ac_type_name;
        }

        public String getAc_type_id() {
            return ac_type_id;
        }

        public void setAc_type_id(String ac_type_id) {
            this.ac_type_id = ac_type_id;
        }
    }

    public class pricedata implements Serializable {
        String service_id;
        String service_name;
        /**
         * The price is kept as text, so any sum or comparison must parse it first.
         */
        String service_price;

        public String getService_price() {
            return service_price;
        }

        public void setService_price(String service_price) {
            this.service_price = service_price;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }
    }
}

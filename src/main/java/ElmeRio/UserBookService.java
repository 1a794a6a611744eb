/*
 * Holds a user's list of booked services, each with a name, price, status and booking date. All
 * four are strings, so date formats, price parsing and the set of status values are left to the
 * code that reads them.
 */
package ElmeRio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBookService {


    List<acservicedata> service_list = new ArrayList<>();

    public List<acservicedata> getService_list() {
        return service_list;
    }

    public void setService_list(List<acservicedata> service_list) {
        this.service_list = service_list;
    }


    /**
     * Inner, not static, so each entry keeps a reference to its UserBookService, and outside code
     * must create it through one, as in list.new acservicedata().
     */
    public class acservicedata implements Serializable {

        String ac_service_name;
        String ac_service_price;
        String ac_service_status;
        String ac_booking_date;

        public String getAc_booking_date() {
            return ac_booking_date;
        }

        public void setAc_booking_date(String ac_booking_date) {
            this.ac_booking_date = ac_booking_date;
        }

        public String getAc_service_status() {
            return ac_service_status;
        }

        public void setAc_service_status(String ac_service_status) {
            this.ac_service_status = ac_service_status;
        }

        public String getAc_service_price() {
            return ac_service_price;
        }

        public void setAc_service_price(String ac_service_price) {
            this.ac_service_price = ac_service_price;
        }

        public String getAc_service_name() {
            return ac_service_name;
        }

        public void setAc_service_name(String ac_service_name) {
            this.ac_service_name = ac_service_name;
        }
    }
}

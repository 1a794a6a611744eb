/*
 * Holds one tonnage option as a type string and its id, both plain strings with getters and
 * setters.
 */
package ElmeRio;

public class TonClass {
    String ton_type;
    String ton_id;


    public String getTon_id() {
        return ton_id;
    }
    public void setTon_type(String ton_type) {
        this.ton_type = ton_type;
    }

    public String getTon_type() {
        return ton_type;
    }


    public void setTon_id(String ton_id) {
        this.ton_id = ton_id;
    }
}

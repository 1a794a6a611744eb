/*
 * Holds one AC type's name and id as strings; the name has both setter and getter, the id only a
 * setter.
 */
package ElmeRio;

public class TypeClass {
    String type_name;
    String type_id;


    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_name() {
        return type_name;
    }


    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}

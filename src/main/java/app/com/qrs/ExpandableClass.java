/*
 * Holds one parent id and its value, set in the constructor and read back through the getters.
 */
package app.com.qrs;

public class ExpandableClass {
    String parent_id;
    String parent_value;

    public ExpandableClass(String parent_id,String parent_value){
        this.parent_id=parent_id;
        this.parent_value=parent_value;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getParent_value() {
        return parent_value;
    }
}

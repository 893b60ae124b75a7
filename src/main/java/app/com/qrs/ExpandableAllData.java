/*
 * Pairs a list of ExpandableCollectiveClass nodes with a parent id; both are set in the
 * constructor and read through the two getters.
 */
package app.com.qrs;

import java.util.ArrayList;

public class ExpandableAllData {
    ArrayList<ExpandableCollectiveClass> mainnode;
    String parent_id;
    public ExpandableAllData(ArrayList<ExpandableCollectiveClass> mainnode,String parent_id){
        this.mainnode=mainnode;
        this.parent_id=parent_id;
    }
    public ArrayList<ExpandableCollectiveClass> getMainnode() {
        return mainnode;
    }

    public String getParent_id() {
        return parent_id;
    }
}

/*
 * Holds the drawer menu that getDrawerItems decodes, with Gson filling the list from the
 * "menuitems" JSON array.
 */
package ba.studomat.application.Model.DrawerModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DrawerMenu {

    /**
     * Starts as an empty list, so a response without the "menuitems" key still yields a list to
     * iterate.
     */
    @Expose
    @SerializedName("menuitems")
    public ArrayList<DrawerParent> menuitems = new ArrayList<>();

    public ArrayList<DrawerParent> getMenuitems() {
        return menuitems;
    }
}

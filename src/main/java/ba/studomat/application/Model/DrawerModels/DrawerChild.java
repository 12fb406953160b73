/*
 * Holds one child row of the navigation drawer, with the title and link read from JSON; it has no
 * database annotations and is never cached.
 */
package ba.studomat.application.Model.DrawerModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DrawerChild {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}

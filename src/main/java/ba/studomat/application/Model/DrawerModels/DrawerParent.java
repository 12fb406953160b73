/*
 * One top-level drawer entry decoded by Gson, with a display name, a link, an icon and an optional
 * list of child entries. JSON keys differ from the field names: "image" fills icon and "haschild"
 * fills haschilds.
 */
package ba.studomat.application.Model.DrawerModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrawerParent {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("link")
    private String link;

    @Expose
    @SerializedName("image")
    private String icon;

    /**
     * Boxed Boolean, so it is null when the JSON omits "haschild"; unboxing it without a check
     * would throw.
     */
    @Expose
    @SerializedName("haschild")
    private Boolean haschilds;

    /**
     * The empty-list initializer runs only when the constructor is used. With no no-argument
     * constructor, Gson builds instances without running initializers, so a decoded entry lacking
     * "child" has null here.
     */
    @Expose
    @SerializedName("child")
    private List<DrawerChild> child = new ArrayList<>();


    public DrawerParent(String name, String link, String icon, Boolean haschilds) {
        this.name = name;
        this.link = link;
        this.icon = icon;
        this.haschilds = haschilds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getHaschilds() {
        return haschilds;
    }

    public void setHaschilds(Boolean haschilds) {
        this.haschilds = haschilds;
    }

    public List<DrawerChild> getChild() {
        return child;
    }

    public void setChild(List<DrawerChild> child) {
        this.child = child;
    }
}

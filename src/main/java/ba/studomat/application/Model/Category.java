/*
 * Holds one category of posts, read from the backend's JSON and stored in its own table, with a
 * URL slug and a display title.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Category implements Serializable {

    /**
     * The backend's id is the primary key, so the same category on many posts maps to one row.
     */
    @DatabaseField(id = true)
    @Expose
    @SerializedName("id")
    private int id;

    @DatabaseField
    @Expose
    @SerializedName("slug")
    private String slug;

    @DatabaseField
    @Expose
    @SerializedName("title")
    private String title;

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Holds one tag, with its backend id and slug, read from JSON and stored in its own table.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Tag implements Serializable {

    /**
     * As with Post, the field is named tagId but the column is named "id".
     */
    @DatabaseField(id = true, columnName = "id")
    @Expose
    @SerializedName("id")
    private int tagId;

    @DatabaseField
    @Expose
    @SerializedName("slug")
    private String slug;

    public int getTagId() {
        return tagId;
    }
}

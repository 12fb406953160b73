/*
 * Holds a post's author, read from JSON and stored in its own table, which Post references by id.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Author implements Serializable {

    /**
     * The backend's id is the primary key, so one author shared by many posts is one row.
     */
    @DatabaseField(id = true)
    @Expose
    @SerializedName("id")
    private int id;

    @DatabaseField
    @Expose
    @SerializedName("name")
    private String name;
}

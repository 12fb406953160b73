package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The full-size thumbnail of a post. The id is generated on insert, so it never comes from the
 * response.
 */
@DatabaseTable
public class ThumbnailFull implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}

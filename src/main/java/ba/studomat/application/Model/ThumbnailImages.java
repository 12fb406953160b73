package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Thumbnail set stored through ORMLite and decoded by Gson, with the "full" JSON key filling
 * thumbnailFull.
 */
@DatabaseTable
public class ThumbnailImages implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Stored as a foreign reference, so the table keeps only the referenced row's id. Java
     * serialization of this class also needs ThumbnailFull to be Serializable, since the field is
     * not transient.
     */
    @DatabaseField(foreign = true) @SerializedName("full")
    @Expose
    private ThumbnailFull thumbnailFull;

    /**
     * @return The thumbnailFull
     */
    public ThumbnailFull getThumbnailFull() {
        return thumbnailFull;
    }

    /**
     * @param thumbnailFull The full
     */
    public void setThumbnailFull(ThumbnailFull thumbnailFull) {
        this.thumbnailFull = thumbnailFull;
    }

}

package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tags as the backend's get_tag_index returns them.
 */
public class TagList {

    @Expose
    @SerializedName("tags")
    private List<Tag> tags;
}

package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One post as the backend's get_post returns it.
 */
public class PostApi {

    @Expose
    @SerializedName("post")
    private Post post;

    public Post getPost() {
        return post;
    }
}

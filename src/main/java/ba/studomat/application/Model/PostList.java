/*
 * Wraps a list of posts together with the backend's "found" count. It is Serializable, so a whole
 * list can travel as an intent extra, as the search results given to CategoryActivity do.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of posts as the backend's listing calls return it.
 */
public class PostList implements Serializable {

    /**
     * The count comes from the backend or from setFound, and no getter reads it.
     */
    @Expose
    @SerializedName("found")
    private int found;

    /**
     * The list starts empty, but Gson replaces it with whatever "posts" holds in the response.
     */
    @Expose
    @SerializedName("posts")
    private List<Post> posts = new ArrayList<>();

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public void setFound(int found) {
        this.found = found;
    }
}

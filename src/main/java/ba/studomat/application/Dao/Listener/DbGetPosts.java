/*
 * Callback contract that receives the complete list of loaded posts.
 */
package ba.studomat.application.Dao.Listener;

import ba.studomat.application.Model.Post;

import java.util.List;

public interface DbGetPosts {
    void onGetAllPosts(List<Post> postList);
}

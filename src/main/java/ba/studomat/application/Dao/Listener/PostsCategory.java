/*
 * Callback contract that receives the posts loaded for one category.
 */
package ba.studomat.application.Dao.Listener;

import ba.studomat.application.Model.Post;

import java.util.List;

public interface PostsCategory {
    void onPostsForCategory(List<Post> posts);
}

/*
 * Callback contract that receives the tags loaded for a post.
 */
package ba.studomat.application.Dao.Listener;

import ba.studomat.application.Model.Tag;

import java.util.List;

public interface TagsPost {
    void onTagsForPost(List<Tag> tags);
}

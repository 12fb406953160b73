/*
 * Callback contract that receives the categories loaded for a post.
 */
package ba.studomat.application.Dao.Listener;

import ba.studomat.application.Model.Category;

import java.util.List;

public interface CategoriesPost {
    void onCategoriesForPost(List<Category> categories);
}

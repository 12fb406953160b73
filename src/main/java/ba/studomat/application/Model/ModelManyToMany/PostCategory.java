/*
 * ORMLite join table for the many-to-many link between Post and Category, one row per pairing with
 * a generated id. The public constants name the two foreign-id columns for query builders.
 */
package ba.studomat.application.Model.ModelManyToMany;

import ba.studomat.application.Model.Category;
import ba.studomat.application.Model.Post;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PostCategory {

    @DatabaseField(generatedId = true)
    private int id;

    public static final String POST_ID_FIELD = "post_id";
    @DatabaseField(columnName = POST_ID_FIELD, foreign = true)
    private Post post;

    public static final String CATEGORY_ID_FIELD = "category_id";
    @DatabaseField(columnName = CATEGORY_ID_FIELD, foreign = true)
    private Category category;

    /**
     * Kept empty because ORMLite instantiates rows through it before filling the fields.
     */
    public PostCategory() {

    }

    public PostCategory(Post post, Category category) {
        this.post = post;
        this.category = category;
    }
}

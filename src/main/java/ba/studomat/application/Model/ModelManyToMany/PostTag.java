/*
 * Join table mapping each Post to its Tags through ORMLite, holding a generated id plus two
 * foreign-id columns. Queries reference those columns through the constant names.
 */
package ba.studomat.application.Model.ModelManyToMany;

import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.Tag;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PostTag {

    @DatabaseField(generatedId = true)
    private int id;

    public static final String POST_ID_FIELD = "post_id";
    @DatabaseField(columnName = POST_ID_FIELD, foreign = true)
    private Post post;

    public static final String TAG_ID_FIELD = "tag_id";
    @DatabaseField(columnName = TAG_ID_FIELD, foreign = true)
    private Tag tag;

    /**
     * Required by ORMLite to build rows when reading them.
     */
    public PostTag() {

    }

    public PostTag(Post post, Tag tag) {
        this.post = post;
        this.tag = tag;
    }
}

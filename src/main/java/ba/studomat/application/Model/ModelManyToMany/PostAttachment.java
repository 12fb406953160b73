/*
 * ORMLite join table linking Post and Attachment in a many-to-many relation. Each row stores only
 * the two foreign ids, and the column-name constants let queries name those columns.
 */
package ba.studomat.application.Model.ModelManyToMany;

import ba.studomat.application.Model.Attachment;
import ba.studomat.application.Model.Post;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PostAttachment {

    @DatabaseField(generatedId = true)
    private int id;

    public static final String POST_ID_FIELD = "post_id";
    @DatabaseField(columnName = POST_ID_FIELD, foreign = true)
    private Post post;

    public static final String ATTACHMENT_ID_FIELD = "attachment_id";
    @DatabaseField(columnName = ATTACHMENT_ID_FIELD, foreign = true)
    private Attachment attachment;

    /**
     * ORMLite needs this no-argument constructor to create rows it reads back from the database.
     */
    public PostAttachment() {

    }

    public PostAttachment(Post post, Attachment attachment) {
        this.post = post;
        this.attachment = attachment;
    }
}

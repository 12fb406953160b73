/*
 * Gson fills only the @Expose fields, so topPost never comes from JSON and stays false until
 * setTopPost is called.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post of the backend. OrmLite stores it with its author and thumbnails; categories, tags and
 * attachments are stored through the join tables.
 */
@DatabaseTable
public class Post implements Serializable {

    /**
     * The field name differs from the column name; queries against the table have to use "id".
     */
    @DatabaseField(id = true, columnName = "id")
    @Expose
    @SerializedName("id")
    private int postId;

    @DatabaseField
    @Expose
    @SerializedName("url")
    private String url;

    @DatabaseField
    @Expose
    @SerializedName("title")
    private String title;

    @DatabaseField
    @Expose
    @SerializedName("content")
    private String content;

    @DatabaseField
    @Expose
    @SerializedName("excerpt")
    private String excerpt;

    @DatabaseField
    @Expose
    @SerializedName("date")
    private String date;

    /**
     * As a foreign field, only the author's id is stored in the post row, and the Author itself is
     * kept in its own table.
     */
    @DatabaseField(foreign = true)
    @Expose
    @SerializedName("author")
    private Author author;

    /**
     * As with the author, only the thumbnails' id is stored in the post row.
     */
    @DatabaseField(foreign = true)
    @Expose
    @SerializedName("thumbnail_images")
    private ThumbnailImages thumbnailImages;

    @Expose
    @SerializedName("categories")
    private List<Category> categories = new ArrayList<>();

    @Expose
    @SerializedName("tags")
    private List<Tag> tags = new ArrayList<>();

    @Expose
    @SerializedName("attachments")
    private List<Attachment> attachments = new ArrayList<>();

    /**
     * Set for the featured posts before they are saved.
     */
    @DatabaseField
    private boolean topPost;

    public int getPostId() {
        return postId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getDate() {
        return date;
    }

    public Author getAuthor() {
        return author;
    }

    public ThumbnailImages getThumbnailImages() {
        return thumbnailImages;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setTopPost(boolean topPost) {
        this.topPost = topPost;
    }
}

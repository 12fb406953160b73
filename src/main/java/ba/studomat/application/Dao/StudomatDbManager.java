/*
 * Keeps the app's local copy of posts and serves it back in several slices: all rows, a page, the
 * posts linked to one category or tag slug, and the flagged top posts. Every read builds its posts
 * the same way. It queries the post rows, refreshes the author and thumbnail rows they point to,
 * and fills categories, tags and attachments from the three join tables by subquery. Only then
 * does it call the listener. Writes share one queue, so a deleteAll asked for after a savePosts
 * runs after it; reads start their own threads and are not ordered against that queue, so a read
 * started right after a save may miss it.
 */
package ba.studomat.application.Dao;

import android.content.Context;
import android.util.Log;

import ba.studomat.application.Dao.Listener.AttachmentsPost;
import ba.studomat.application.Dao.Listener.CategoriesPost;
import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Dao.Listener.TagsPost;
import ba.studomat.application.Model.Attachment;
import ba.studomat.application.Model.Category;
import ba.studomat.application.Model.ModelManyToMany.PostAttachment;
import ba.studomat.application.Model.ModelManyToMany.PostCategory;
import ba.studomat.application.Model.ModelManyToMany.PostTag;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.Tag;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes posts with their authors, thumbnails, categories, tags and attachments through
 * ORMLite. The post reads and the writes return at once: reads start a new thread, and their
 * results come back through the given listener on that thread, with each post's categories, tags
 * and attachments already set; writes run one after another, in the order they were asked for, on
 * one thread of their own. The lookups of one post's related rows run on the calling thread.
 */
public class StudomatDbManager {

    /**
     * Source of every DAO used below; the writer thread and all read threads share this one
     * helper.
     */
    private StudomatDbHelper studomatDbHelper;
    /**
     * Holds a single worker thread, so two queued saves, or a save and a delete, never interleave.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public StudomatDbManager(Context context) {
        studomatDbHelper = new StudomatDbHelper(context);
    }

    /**
     * Returns at once; the list is read later on the worker thread, so changing it after the call
     * can change what gets saved. A post whose id already has a row is skipped whole, so its
     * author, categories, tags and attachments are not updated either.
     */
    public void savePosts(final List<Post> posts){
        writer.execute(new Runnable(){
            @Override
            public void run() {
                for(Post post : posts) {
                    try {
                        // The post row is the existence check and is written last. If any write
                        // for this post throws, no post row exists yet, and the next save tries
                        // the whole post again.
                        if(studomatDbHelper.getPostDao().queryForId(post.getPostId()) == null){
                            //Save post
                            studomatDbHelper.getAuthorDao().createOrUpdate(post.getAuthor());
                            // The referenced rows are written before the post row that points at
                            // them, and the full-size thumbnail before the images row that holds
                            // it. The post needs non-null thumbnail images here; a
                            // NullPointerException is not caught by the SQLException handler and
                            // would end the queued task.
                            studomatDbHelper.getThumbnailFullsDao().createOrUpdate(post.getThumbnailImages().getThumbnailFull());
                            studomatDbHelper.getThumbnailImagesDao().createOrUpdate(post.getThumbnailImages());
                            for(Category category : post.getCategories()) {
                                studomatDbHelper.getCategoryDao().createOrUpdate(category);
                                // One join row per category links this post to it;
                                // getCategoriesForPost later searches these rows by post_id.
                                studomatDbHelper.getPostCategoriesDao().createOrUpdate(new PostCategory(post, category));
                            }
                            for(Tag tag : post.getTags()) {
                                studomatDbHelper.getTagDao().createOrUpdate(tag);
                                // Join rows for tags, searched later by getTagsForPost.
                                studomatDbHelper.getPostTagDao().createOrUpdate(new PostTag(post, tag));
                            }
                            for(Attachment attachment : post.getAttachments()) {
                                studomatDbHelper.getAttachmentDao().createOrUpdate(attachment);
                                // Join rows for attachments, searched later by
                                // getAttachmentsForPost.
                                studomatDbHelper.getPostAttachmentDao().createOrUpdate(new PostAttachment(post, attachment));
                            }
                            studomatDbHelper.getPostDao().createOrUpdate(post);
                        }
                    } catch (SQLException e) {
                        // Only this post is given up and the loop goes on to the next one. Rows
                        // already written for it stay, since there is no transaction.
                        Log.w(getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
            }
        }); //Queue the posts' save after the writes before it
    }

    /**
     * Lists every post row with no ORDER BY, so the order is whatever the database returns.
     */
    public void getAllPosts(final DbGetPosts dbGetAllPosts){
        new Thread(){
            @Override
            public void run() {
                try {
                    final List<Post> posts = studomatDbHelper.getPostDao().queryForAll();
                    for(final Post post: posts){ //Configuring posts, add authors, images, categories, attachments, tags
                        // A freshly queried row's foreign fields carry only the referenced id;
                        // refresh reads the rest of that row into the same object.
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        // This must come after refreshing the images row. Before that refresh the
                        // images object holds only its id, so getThumbnailFull would not give the
                        // linked full-size row.
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        // The lookup runs its query and this callback before it returns, so each
                        // post is complete before the loop moves on.
                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });
                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    // Runs on this background thread, not the main thread, so UI work in the
                    // listener has to be posted back. The list passed is the same one filled in
                    // place above.
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    // On failure the listener is never called.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Pages through posts with top posts first, since ordering topPost descending puts true before
     * false. With offset 10 and limit 10 the caller gets positions 11 to 20 of that order. The
     * order among posts with the same flag is left to the database, so it is not pinned down
     * between pages.
     */
    public void getPosts(final long offset, final long limit, final DbGetPosts dbGetAllPosts){
        new Thread(){
            @Override
            public void run() {
                try {
                    final List<Post> posts = studomatDbHelper.getPostDao().queryBuilder().offset(offset).limit(limit).orderBy("topPost", false).query();
                    for(final Post post: posts){
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });
                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    // Called only after every post in the page has its related rows set.
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same top-first order as the paged version, with every post returned in one list.
     */
    public void getPosts(final DbGetPosts dbGetAllPosts) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<Post> posts = studomatDbHelper.getPostDao().queryBuilder().orderBy("topPost", false).query();
                    for (final Post post : posts) {
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });
                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Finds the categories linked to the post through the join table and hands them to the
     * listener on the calling thread, before it returns.
     */
    public void getCategoriesForPost(final Post post, final CategoriesPost categoriesPost){
        new Runnable(){
            @Override
            public void run() {
                try {
                    // The inner query picks category ids from join rows whose post_id matches this
                    // post; ORMLite uses the post's id when it is given the post object.
                    QueryBuilder<PostCategory, Integer> qb1 = studomatDbHelper.getPostCategoriesDao().queryBuilder();
                    qb1.selectColumns("category_id");
                    qb1.where().eq("post_id", post);

                    QueryBuilder<Category, Integer> qb2 = studomatDbHelper.getCategoryDao().queryBuilder();
                    // Together they form WHERE id IN (SELECT category_id ...). Join rows (post 7,
                    // category 3) and (post 7, category 9) give categories 3 and 9 for post 7. A
                    // post with no join rows gets an empty list.
                    qb2.where().in("id", qb1);
                    PreparedQuery<Category> categoriesQuery = qb2.prepare();
                    List<Category> categories = studomatDbHelper.getCategoryDao().query(categoriesQuery);
                    categoriesPost.onCategoriesForPost(categories); //Calling interface to return categories
                } catch (SQLException e) {
                    // On failure the callback is skipped and the post's categories are left as
                    // they were.
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * The string is matched against the slug column. Its posts come back with the highest id
     * first, in one list.
     */
    public void getPostsForCategoryName(final String categoryName, final DbGetPosts dbGetAllPosts){
        new Thread(){
            @Override
            public void run() {
                try {
                    // SelectArg binds the slug as a query parameter instead of pasting it into the
                    // SQL text, so quotes in it need no escaping.
                    SelectArg slugSelectArg = new SelectArg();
                    slugSelectArg.setValue(categoryName);
                    // Only one row is taken, so if several categories share the slug, only the
                    // first one's posts are listed.
                    Category category = studomatDbHelper.getCategoryDao().queryBuilder().where().eq("slug", slugSelectArg).queryForFirst();
                    // No such category: no posts.
                    if (category == null) {
                        // An empty list rather than null, delivered on the background thread like
                        // every other result.
                        dbGetAllPosts.onGetAllPosts(new ArrayList<Post>());
                        return;
                    }

                    QueryBuilder<PostCategory, Integer> qb1 = studomatDbHelper.getPostCategoriesDao().queryBuilder();
                    // Post ids from the join rows of this category become the IN set for the post
                    // query below.
                    qb1.selectColumns("post_id");
                    qb1.where().eq("category_id", category);

                    // Passing false sorts by id descending.
                    QueryBuilder<Post, Integer> qb2 = studomatDbHelper.getPostDao().queryBuilder().orderBy("id", false);
                    qb2.where().in("id", qb1);
                    PreparedQuery<Post> limitedPostsQuery = qb2.prepare();
                    final List<Post> posts = studomatDbHelper.getPostDao().query(limitedPostsQuery);

                    for(final Post post: posts){
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });
                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    // Each post has its author, thumbnails, categories, tags and attachments
                    // loaded by now.
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Finds the tags linked to the post through the join table, on the calling thread.
     */
    public void getTagsForPost(final Post post, final TagsPost tagsPost){
        new Runnable(){
            @Override
            public void run() {
                try {
                    QueryBuilder<PostTag, Integer> qb1 = studomatDbHelper.getPostTagDao().queryBuilder();
                    qb1.selectColumns("tag_id");
                    // Same subquery shape as for categories, through the post-tag join table.
                    qb1.where().eq("post_id", post);

                    QueryBuilder<Tag, Integer> qb2 = studomatDbHelper.getTagDao().queryBuilder();
                    qb2.where().in("id", qb1);
                    PreparedQuery<Tag> tagsQuery = qb2.prepare();
                    // An empty list if the post has no tag join rows.
                    List<Tag> tags = studomatDbHelper.getTagDao().query(tagsQuery);
                    tagsPost.onTagsForPost(tags); //Call interface to return tags from db
                } catch (SQLException e) {
                    // On failure the callback is skipped and the post's tags are left unset by
                    // this call.
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Like the category version but matched on tag slug; this query sets no order at all.
     */
    public void getPostsForTagName(final String tagSlug, final DbGetPosts dbGetAllPosts){
        new Thread(){
            @Override
            public void run() {
                try {
                    SelectArg slugSelectArg = new SelectArg();
                    slugSelectArg.setValue(tagSlug);
                    Tag tag = studomatDbHelper.getTagDao().queryBuilder().where().eq("slug", slugSelectArg).queryForFirst();
                    // No such tag: no posts.
                    if (tag == null) {
                        dbGetAllPosts.onGetAllPosts(new ArrayList<Post>());
                        return;
                    }

                    QueryBuilder<PostTag, Integer> qb1 = studomatDbHelper.getPostTagDao().queryBuilder();
                    qb1.selectColumns("post_id");
                    qb1.where().eq("tag_id", tag);

                    // No orderBy here, unlike the category lookup, so the result order is up to
                    // the database.
                    QueryBuilder<Post, Integer> qb2 = studomatDbHelper.getPostDao().queryBuilder();
                    qb2.where().in("id", qb1);
                    PreparedQuery<Post> limitedPostsQuery = qb2.prepare();
                    final List<Post> posts = studomatDbHelper.getPostDao().query(limitedPostsQuery);


                    for(final Post post: posts){
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        // Tags are filled before categories here; each call sets its own field, so
                        // the order has no effect on the result.
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });

                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });

                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Finds the attachments linked to the post through the join table, on the calling thread.
     */
    public void getAttachmentsForPost(final Post post, final AttachmentsPost attachmentsPost){
        new Runnable(){
            @Override
            public void run() {
                try {
                    QueryBuilder<PostAttachment, Integer> qb1 = studomatDbHelper.getPostAttachmentDao().queryBuilder();
                    qb1.selectColumns("attachment_id");
                    // Same subquery shape again, through the post-attachment join table.
                    qb1.where().eq("post_id", post);

                    QueryBuilder<Attachment, Integer> qb2 = studomatDbHelper.getAttachmentDao().queryBuilder();
                    qb2.where().in("id", qb1);
                    PreparedQuery<Attachment> attachmentsQuery = qb2.prepare();
                    List<Attachment> attachments = studomatDbHelper.getAttachmentDao().query(attachmentsQuery);
                    attachmentsPost.onAttachmentsForPost(attachments); //Call the interface which returns attachments from DB
                } catch (SQLException e) {
                    // On failure the callback is skipped and the post's attachments are left unset
                    // by this call.
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * Returns at most five posts flagged topPost.
     */
    public void getTopPosts(final DbGetPosts dbGetAllPosts){
        new Thread(){
            @Override
            public void run() {
                try {
                    // The limit is fixed at 5 and there is no ORDER BY, so when more than five
                    // posts are flagged, which five come back is left to the database.
                    final List<Post> posts = studomatDbHelper.getPostDao().queryBuilder().limit(5L).where().eq("topPost", true).query();
                    for(final Post post: posts){
                        studomatDbHelper.getAuthorDao().refresh(post.getAuthor());
                        studomatDbHelper.getThumbnailImagesDao().refresh(post.getThumbnailImages());
                        studomatDbHelper.getThumbnailFullsDao().refresh(post.getThumbnailImages().getThumbnailFull());
                        getCategoriesForPost(post, new CategoriesPost() {
                            @Override
                            public void onCategoriesForPost(List<Category> categories) {
                                post.setCategories(categories);
                            }
                        });
                        getTagsForPost(post, new TagsPost() {
                            @Override
                            public void onTagsForPost(List<Tag> tags) {
                                post.setTags(tags);
                            }
                        });
                        getAttachmentsForPost(post, new AttachmentsPost() {
                            @Override
                            public void onAttachmentsForPost(List<Attachment> attachments) {
                                post.setAttachments(attachments);
                            }
                        });
                    }
                    // Called on the background thread with up to five complete posts, or an empty
                    // list if none are flagged.
                    dbGetAllPosts.onGetAllPosts(posts);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Clears every row of these tables on the writing thread and returns at once. There is no
     * transaction: if one delete throws, the tables after it keep their rows.
     */
    public void deleteAll(){
        // Queued behind any savePosts already submitted, so those saves finish before the tables
        // are cleared; saves submitted later run after it.
        writer.execute(new Runnable(){
            @Override
            public void run() {
                try {
                    // Post rows go first, then authors, categories, tags, attachments and the
                    // three join tables. The two thumbnail tables are not cleared, so their rows
                    // stay until createOrUpdate overwrites the same ids.
                    studomatDbHelper.getPostDao().deleteBuilder().delete();
                    studomatDbHelper.getAuthorDao().deleteBuilder().delete();
                    studomatDbHelper.getCategoryDao().deleteBuilder().delete();
                    studomatDbHelper.getTagDao().deleteBuilder().delete();
                    studomatDbHelper.getAttachmentDao().deleteBuilder().delete();
                    studomatDbHelper.getPostAttachmentDao().deleteBuilder().delete();
                    studomatDbHelper.getPostCategoriesDao().deleteBuilder().delete();
                    studomatDbHelper.getPostTagDao().deleteBuilder().delete();
                } catch (SQLException e) {
                    // On failure the remaining deletes are skipped and nothing is reported back to
                    // the caller.
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Creates and opens the SQLite database behind the offline cache through OrmLite. onCreate makes
 * one table for each class in TABLES, and onUpgrade drops all of them and recreates them. The
 * typed getters hand out the OrmLite DAOs that the rest of the app uses to read and write those
 * tables, each keyed by an Integer id.
 */
package ba.studomat.application.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ba.studomat.application.Model.Attachment;
import ba.studomat.application.Model.Author;
import ba.studomat.application.Model.Category;
import ba.studomat.application.Model.ModelManyToMany.PostAttachment;
import ba.studomat.application.Model.ModelManyToMany.PostCategory;
import ba.studomat.application.Model.ModelManyToMany.PostTag;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.Tag;
import ba.studomat.application.Model.ThumbnailFull;
import ba.studomat.application.Model.ThumbnailImages;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The offline cache's database: one table per model and one per join.
 */
public class StudomatDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "studomat.db";
    /**
     * Raising this number makes the next open run onUpgrade, which clears the whole cache.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * A single list drives both creation and dropping, so a new model only needs adding here to be
     * created and cleared with the others.
     */
    private static final Class<?>[] TABLES = {Post.class, Author.class, ThumbnailFull.class, ThumbnailImages.class,
            Category.class, Tag.class, Attachment.class, PostCategory.class, PostTag.class, PostAttachment.class};

    public StudomatDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table alone, so running onCreate again, as
            // onUpgrade does, does not fail.
            for (Class<?> table : TABLES)
                TableUtils.createTableIfNotExists(connectionSource, table);
        } catch (SQLException e) {
            // The override cannot throw SQLException, so a failure is rethrown unchecked and
            // aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * The cache holds only what the backend can send again, so an upgrade starts it anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES)
                TableUtils.dropTable(connectionSource, table, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // The same creation code then rebuilds an empty schema.
        onCreate(database, connectionSource);
    }

    /**
     * Posts are keyed by their backend id, which Post stores in the column named "id".
     */
    public Dao<Post, Integer> getPostDao() throws SQLException {
        return getDao(Post.class);
    }

    public Dao<Author, Integer> getAuthorDao() throws SQLException {
        return getDao(Author.class);
    }

    /**
     * ThumbnailFull rows get ids generated on insert, unlike the models keyed by backend ids.
     */
    public Dao<ThumbnailFull, Integer> getThumbnailFullsDao() throws SQLException {
        return getDao(ThumbnailFull.class);
    }

    public Dao<ThumbnailImages, Integer> getThumbnailImagesDao() throws SQLException {
        return getDao(ThumbnailImages.class);
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        return getDao(Category.class);
    }

    public Dao<Tag, Integer> getTagDao() throws SQLException {
        return getDao(Tag.class);
    }

    public Dao<Attachment, Integer> getAttachmentDao() throws SQLException {
        return getDao(Attachment.class);
    }

    public Dao<PostCategory, Integer> getPostCategoriesDao() throws SQLException {
        return getDao(PostCategory.class);
    }

    public Dao<PostTag, Integer> getPostTagDao() throws SQLException {
        return getDao(PostTag.class);
    }

    public Dao<PostAttachment, Integer> getPostAttachmentDao() throws SQLException {
        return getDao(PostAttachment.class);
    }
}

/*
 * Shows a vertical list of posts under a toolbar title taken from the intent. Three sources are
 * tried in order: search results passed in the intent, then the backend's posts for the category
 * slug when online, then the cached posts for that category. The cache is also used when the
 * backend call fails. Each source ends in showPosts, which replaces the list's adapter.
 */
package ba.studomat.application.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Adapter.ListRecyclerAdapter;
import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;
import ba.studomat.application.Util.SingletonApp;

import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The posts of one category slug ("category"), or the search results handed in ("searchPosts"),
 * under the title "category-title".
 */
public class CategoryActivity extends BaseActivity {

    /**
     * How many posts are asked of the backend; it is sent as a string, for example "20".
     */
    private int postCount = 20;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the layout and gives every text under category_root the Regular font.
        setContentView(R.layout.activity_category, R.id.category_root, "Regular");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null at this point because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("category-title"));
        // This screen shows the category title in the toolbar instead of the logo.
        toolbar.findViewById(R.id.toolbar_logo).setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.categoryPosts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final String category = getIntent().getStringExtra("category");
        PostList searchPosts = (PostList) getIntent().getSerializableExtra("searchPosts");

        // Search results take precedence; when they are present no backend or cache request is
        // made and the category slug goes unused.
        if (searchPosts != null) {
            showPosts(searchPosts);
        } else if (isOnline()) {
            // When the backend answers, the response goes straight to the list and the cache is
            // not read.
            service.getPostsByCategorySlug(category, String.valueOf(postCount), new Callback<PostList>() {
                @Override
                public void success(PostList postList, Response response) {
                    showPosts(postList);
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.e("failed category posts: " + error);
                    // A failed request falls back to the cached posts, the same path taken when
                    // offline.
                    getCachedPosts(category);
                }
            });
        } else {
            getCachedPosts(category);
        }
    }

    private void getCachedPosts(String category) {
        // The callback may arrive off the main thread, so the adapter is set inside runOnUiThread.
        SingletonApp.getStudomatDbManager().getPostsForCategoryName(category, new DbGetPosts() {
            @Override
            public void onGetAllPosts(final List<Post> posts) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache returns a bare list, so it is wrapped in a PostList for the
                        // adapter.
                        PostList postList = new PostList();
                        postList.setPosts(posts);
                        showPosts(postList);
                    }
                });
            }
        });
    }

    private void showPosts(PostList posts) {
        // Each call builds a new adapter, which replaces whatever list was shown before.
        recyclerView.setAdapter(new ListRecyclerAdapter(this, posts));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

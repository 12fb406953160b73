/*
 * Tests MainActivity's search and the category screen under Robolectric. search() builds
 * MainActivity, opens the search bar and submits a query, and stores the activity in main. The
 * result intent, the snackbar text or the spinner check then reads that activity, so snackbar()
 * works only after search(). The category tests build CategoryActivity from an intent with
 * "category" and "category-title" extras. They lay out its RecyclerView by hand so that rows get
 * bound and can be read or tapped.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.CategoryActivity;
import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchCategoryTest extends AppTest {

    /**
     * Set by search() and read by snackbar() and by the later onQueryTextSubmit calls, which reuse
     * the same activity rather than building a new one.
     */
    private MainActivity main;

    private void search(String query) throws Exception {
        // The intent from load() starts the feed; idling the main looper runs posted work so the
        // options menu and content views exist before the click below.
        main = Robolectric.buildActivity(MainActivity.class, load()).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the SearchView's magnifier shares the id and comes first, so the floating button is taken as the content's last child
        ViewGroup content = main.findViewById(R.id.main_content_relative);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // A hidden toolbar logo shows the click opened the search bar; setQuery with submit true
        // then passes the text to the query listener as if the user pressed search.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_logo).getVisibility());
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /**
     * Depth-first walk of the view tree that stops at the first TextView whose text equals the
     * given text exactly, so a longer message that merely contains it does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void snackbar(String text) throws Exception {
        // The decor view is searched because a snackbar is attached above the activity's content,
        // not inside main_content_relative.
        waitFor(() -> shows(main.getWindow().getDecorView(), text));
        // and the search's spinner is gone
        assertNull(main.findViewById(R.id.main_content_relative).findViewWithTag("progress"));
    }

    private static RecyclerView list(CategoryActivity category) {
        RecyclerView list = category.findViewById(R.id.categoryPosts);
        // A RecyclerView binds no rows until it is measured and laid out; exact 480x800 specs give
        // it room, and list() does this on every call, so each poll in waitFor sees rows from
        // adapter data that arrived since the last one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void searchResultsOpenTheCategoryScreen() throws Exception {
        search("studentskih radova");
        // The query "studentskih radova" matches one post, so the category screen shows one row,
        // titled "Rezultati: " followed by the query, and the posts travel in the intent as a
        // PostList under "searchPosts".
        Intent results = started(main);
        assertEquals(CategoryActivity.class.getName(), results.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, results).setup().get();
        assertEquals("Rezultati: studentskih radova", category.getSupportActionBar().getTitle());
        assertEquals(1, list(category).getAdapter().getItemCount());
        assertEquals("Otvorena izložba studentskih radova", ((PostList) results.getSerializableExtra("searchPosts")).getPosts().get(0).getTitle());
    }

    @Test
    public void noResultsOfflineAndABackendErrorEachSaySo() throws Exception {
        search("nepostojece");
        snackbar("Nema rezultata za pretragu: nepostojece");

        // The Backend handler answers 500 to every call while this property is set, so the same
        // query path now reaches the error message instead of a result list.
        System.setProperty("backend.fail", "true");
        main.onQueryTextSubmit("upis");
        snackbar("Nemoguće dobaviti rezultate");

        offline();
        main.onQueryTextSubmit("upis");
        snackbar("Nema Internet veze");
    }

    @Test
    public void aCategoryListsItsPostsAndATapOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("category", "sport").putExtra("category-title", "Sport");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("Sport", category.getSupportActionBar().getTitle());
        // The adapter is only set once the category's posts arrive, so the row count is checked
        // after waiting for it.
        waitFor(() -> list(category).getAdapter() != null);
        RecyclerView list = list(category);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second post; tapping its image starts the detail screen with that Post
        // under the "postId" extra.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_row_item_image).performClick();
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(SinglePostDetailActivitiy.class.getName(), detail.getComponent().getClassName());
        assertEquals("Košarkaška liga univerziteta", ((Post) detail.getSerializableExtra("postId")).getTitle());
    }

    @Test
    public void offlineOrOnABackendErrorACategoryComesFromTheCache() throws Exception {
        load();
        System.setProperty("backend.fail", "true");
        Intent intent = new Intent().putExtra("category", "kultura").putExtra("category-title", "Kultura");
        CategoryActivity failing = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        waitFor(() -> list(failing).getAdapter() != null);
        assertEquals(2, list(failing).getAdapter().getItemCount());

        offline();
        CategoryActivity cached = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The adapter can be set before its rows are laid out, so the wait also requires both rows
        // before reading the first title.
        waitFor(() -> list(cached).getAdapter() != null && list(cached).getChildCount() == 2);
        assertEquals("Koncert u studentskom centru", ((TextView) list(cached).getChildAt(0).findViewById(R.id.post_row_item_title)).getText().toString());
    }
}

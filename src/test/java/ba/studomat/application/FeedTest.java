/*
 * Checks MainActivity's post list after loading. The first row shows the first post above the
 * featured slider, the ad slot in row 1 is hidden, and rows from 2 on show the remaining posts.
 * The tests also cover tapping a post, loading more on scroll, falling back to the cache without
 * intent lists, tapping a featured slide, and the social menu items. The list is measured and laid
 * out by hand because RecyclerView binds its rows only during layout.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Adapter.MainListRecyclerAdapter;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;
import ba.studomat.application.Util.SingletonApp;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

public class FeedTest extends AppTest {

    private static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.mainPosts);
        // Forces a 480 by 800 pixel layout so that rows are bound; without it
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Fails with a null pointer if the position has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.post_row_item_title)).getText().toString();
    }

    @Test
    public void theFeedShowsTheFirstPostOnTopTheAdSlotHiddenThenTheRestAndATapOpensAPost() throws Exception {
        Intent intent = load();
        // The posts are copied so the test compares against its own list, independent of the one
        // in the intent.
        java.util.List<Post> posts = new java.util.ArrayList<>(((PostList) intent.getSerializableExtra("mainPosts")).getPosts());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        waitFor(() -> list(main).getChildCount() > 2);
        RecyclerView list = list(main);

        assertEquals(posts.get(0).getTitle(), title(row(list, 0)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.adView_320_50).getVisibility());
        // Adapter position 2 shows post 1, so from row 2 on, row n shows post n - 1.
        assertEquals(posts.get(1).getTitle(), title(row(list, 2)));

        row(list, 2).findViewById(R.id.post_row_item_image).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePostDetailActivitiy.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole Post under "postId", and its id matches the tapped
        // row's post.
        assertEquals(posts.get(1).getPostId(), ((Post) detail.getSerializableExtra("postId")).getPostId());

        // the feed's view is tracked through the app's own instance
        Map<String, String> hit = SingletonApp.getInstance().getDefaultTracker().hits.get(SingletonApp.getInstance().getDefaultTracker().hits.size() - 1);
        assertEquals("Home", hit.get("category"));
        assertEquals("View", hit.get("action"));
    }

    @Test
    public void scrollingToTheEndLoadsMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, load()).setup().visible().get();
        RecyclerView list = list(main);
        RecyclerView.Adapter first = list.getAdapter();
        // Scrolling only takes effect at the next layout, which the following call to list forces.
        list.scrollToPosition(first.getItemCount() - 1);
        list(main);
        // Loading more installs a new adapter, so a change of adapter marks that the next page has
        // arrived.
        waitFor(() -> list.getAdapter() != first);
        assertEquals(View.GONE, main.findViewById(R.id.circular_progress_view).getVisibility());
    }

    @Test
    public void startedWithoutListsItReadsTheCache() throws Exception {
        load();
        // Without an intent the activity has no lists passed in and reads the posts cached by
        // load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> list(main).getAdapter() != null && list(main).getChildCount() > 2);
        // Twelve cached posts produce six list items here.
        assertEquals(6, list(main).getAdapter().getItemCount());

        // fewer than five cached posts
        java.util.List<Post> few = new java.util.ArrayList<>(cached().subList(0, 3));
        // The cache writes finish on another thread, so the test waits until exactly three posts
        // are cached.
        SingletonApp.getStudomatDbManager().deleteAll();
        SingletonApp.getStudomatDbManager().savePosts(few);
        waitFor(() -> cached().size() == 3);
        MainActivity fewer = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Only checks that the screen still sets up its list with fewer posts cached.
        waitFor(() -> list(fewer).getLayoutManager() != null);
    }

    @Test
    public void aTapOnAFeaturedSlideOpensThatPost() throws Exception {
        Intent intent = load();
        PostList top = (PostList) intent.getSerializableExtra("topPosts");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        waitFor(() -> list(main).getChildCount() > 0);
        SliderLayout slider = row(list(main), 0).findViewById(R.id.slider);
        // Moves to slide 2 and idles the looper so the slider settles before its current slide is
        // read.
        slider.setCurrentPosition(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onSliderClick(slider.getCurrentSlider());
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The opened post is the featured post at the same index, and the intent also carries an
        // isGIF extra.
        assertEquals(top.getPosts().get(2).getTitle(), ((Post) detail.getSerializableExtra("postId")).getTitle());
        assertTrue(detail.hasExtra("isGIF"));
    }

    @Test
    public void theSocialItemsOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, load()).setup().get();
        // The handler reports the item as consumed and starts a VIEW intent for the Instagram
        // page.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_instagram)));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://instagram.com/newsportal/", page.getDataString());
    }
}

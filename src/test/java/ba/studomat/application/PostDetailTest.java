/*
 * Covers the ways into the post detail screen. A Post passed as the postId extra is shown at once,
 * while a bare id extra or a link to the site is fetched. A site link that is not a post is passed
 * on to the category screen or the loading screen. The helpers find a post by id in the loaded
 * feed, read a TextView's text, build a VIEW intent for a URL, and start the screen from a link,
 * then report what it launched next. The last test follows a post with attachments into
 * GalleryActivity and its pages.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ba.studomat.application.Activity.CategoryActivity;
import ba.studomat.application.Activity.GalleryActivity;
import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Fragment.GalleryFragment;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PostDetailTest extends AppTest {

    /**
     * Searches the list by id in order; a missing id fails the test at once instead of passing
     * null along.
     */
    private static Post post(List<Post> posts, int id) {
        for (Post post : posts) if (post.getPostId() == id) return post;
        throw new AssertionError("no post " + id);
    }

    private static String text(SinglePostDetailActivitiy detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The screen must finish and start something else, which is read from the application's
     * shadow; the result joins the started class name with its category-title extra, which shows
     * as "null" when the extra is absent.
     */
    private static String startedFromLink(String url) {
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, link(url)).setup().get();
        assertTrue(detail.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("category-title");
    }

    @Test
    public void aPostHandedInShowsItsTitleDateTextAndShares() throws Exception {
        List<Post> posts = ((PostList) load().getSerializableExtra("mainPosts")).getPosts();
        Intent intent = new Intent().putExtra("postId", post(posts, 101));
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, intent).setup().get();
        assertEquals("Počeo upis na fakultete", text(detail, R.id.titleTextView));
        assertEquals("16.12.2026 u 10.05", text(detail, R.id.date));
        // The body is loaded into a WebView with loadDataWithBaseURL, so the test checks the last
        // data loaded rather than any view's text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.contentTextView)).getLastLoadDataWithBaseURL().data.contains("Ovo je cijeli tekst članka broj 101."));
        // Post 101 shows its description and post 110 further down hides it, so together they
        // cover both cases.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.descriptionTextView).getVisibility());
        // The footer banner is checked with waitFor rather than at once, and it must end up GONE.
        waitFor(() -> detail.findViewById(R.id.adView_footer_banner).getVisibility() == View.GONE);

        // The floating button shares through ACTION_SEND, with the post's web address as
        // EXTRA_TEXT.
        detail.findViewById(R.id.floating_action_button).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.newsportal.example/2026/12/101/", share.getStringExtra(Intent.EXTRA_TEXT));

        SinglePostDetailActivitiy poster = Robolectric.buildActivity(SinglePostDetailActivitiy.class, new Intent().putExtra("postId", post(posts, 110))).setup().get();
        assertEquals(View.GONE, poster.findViewById(R.id.descriptionTextView).getVisibility());
    }

    @Test
    public void aPostIdFromANotificationIsFetched() throws Exception {
        // Only the int id is passed, so the test waits until the title view exists before reading
        // it.
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, new Intent().putExtra("id", 107)).setup().get();
        waitFor(() -> detail.findViewById(R.id.titleTextView) != null);
        assertEquals("Koncert u studentskom centru", text(detail, R.id.titleTextView));
    }

    @Test
    public void linksToTheSiteOpenThePostTheCategoryOrTheMainPage() throws Exception {
        // CATEGORY_BROWSABLE is added as for a link opened from a browser, and the package manager
        // must resolve this post link to the detail screen.
        Intent view = link("https://www.newsportal.example/2026/12/105/").addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SinglePostDetailActivitiy.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, view).setup().get();
        waitFor(() -> detail.findViewById(R.id.titleTextView) != null);
        assertEquals("Stipendije za školsku godinu", text(detail, R.id.titleTextView));

        // A category slug leads to the category screen with its display title, while another page
        // or the home page leads to loading with no title.
        assertEquals(CategoryActivity.class.getName() + " Pop kultura", startedFromLink("http://www.newsportal.example/pop-kultura/"));
        assertEquals(LoadingActivity.class.getName() + " null", startedFromLink("http://www.newsportal.example/o-nama/"));
        assertEquals(LoadingActivity.class.getName() + " null", startedFromLink("http://www.newsportal.example/"));

        // A post link with an id the backend doesn't have makes the screen finish and start
        // loading instead.
        SinglePostDetailActivitiy missing = Robolectric.buildActivity(SinglePostDetailActivitiy.class, link("http://www.newsportal.example/2026/12/999/")).setup().get();
        waitFor(missing::isFinishing);
        assertEquals(LoadingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheHeaderOfAPostWithThreeAttachmentsOpensItsGallery() throws Exception {
        List<Post> posts = ((PostList) load().getSerializableExtra("mainPosts")).getPosts();
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, new Intent().putExtra("postId", post(posts, 104))).setup().get();
        // Post 104 has three attachments, so the header photo is shown and a tap on the header
        // must open the gallery.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photo).getVisibility());
        detail.findViewById(R.id.header).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // The pager has one page for each of the three attachments.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager build page 1 before it is read; its counter reads
        // "2/3", counting from one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = pager.getChildAt(1);
        assertEquals("Otvorena izložba studentskih radova", ((TextView) page.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals("Slika 2 uz članak 104", ((TextView) page.findViewById(R.id.gallery_caption)).getText().toString());
        assertEquals("2/3", ((TextView) page.findViewById(R.id.gallery_count)).getText().toString());

        // a page made without its post shows the image alone
        GalleryFragment alone = GalleryFragment.newInstance(0, "http://media.app-backend.example/uploads/slika1.png");
        gallery.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alone).commitNow();
        assertEquals("", ((TextView) alone.getView().findViewById(R.id.gallery_title)).getText().toString());
    }
}

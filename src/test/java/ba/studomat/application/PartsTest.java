/*
 * Tests smaller pieces one at a time: the GIF screen's tap toggle and ThumbrIo URL signing,
 * SinglePostFragment built three ways, StudomatDialog, the list and recycler adapters with the
 * divider decoration, and the analytics helpers on SingletonApp. Most cases put the piece in a
 * bare Activity so that only its own views take part. load() supplies real posts where an adapter
 * needs data. Private state such as the divider's drawable is read through reflection.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.SinglePostActivity;
import ba.studomat.application.Adapter.ListRecyclerAdapter;
import ba.studomat.application.Adapter.MainListAdapter;
import ba.studomat.application.Fragment.SinglePostFragment;
import ba.studomat.application.Fragment.StudomatDialog;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;
import ba.studomat.application.Ui.DividerItemDecoration;
import ba.studomat.application.Util.SingletonApp;
import ba.studomat.application.Util.ThumbrIo;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

public class PartsTest extends AppTest {

    @Test
    public void theGifScreenSwitchesBetweenTheGifAndTheStillImageOnATap() throws Exception {
        SinglePostActivity gif = Robolectric.buildActivity(SinglePostActivity.class).setup().get();
        View image = gif.findViewById(R.id.image);
        View button = gif.findViewById(R.id.gif_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Each tap flips the button, from visible to invisible and back, so two taps return it to
        // where it started.
        image.performClick();
        assertEquals(View.INVISIBLE, button.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());

        // The signed URL must be the thumbnail host, then a 40-character lowercase hex segment,
        // then the source URL form-encoded: the space becomes '+', and ':' and '/' are
        // percent-escaped.
        String signed = ThumbrIo.sign("http://media.app-backend.example/a b.gif");
        assertTrue(signed, signed.matches("http://thumbs\\.app-backend\\.example/[0-9a-f]{40}/http%3A%2F%2Fmedia\\.app-backend\\.example%2Fa\\+b\\.gif"));
    }

    @Test
    public void theFragmentShowsTheTitleOfThePostItFetches() throws Exception {
        // made from the id, the id as text, or the post
        for (SinglePostFragment fragment : new SinglePostFragment[]{SinglePostFragment.newInstance(103),
                SinglePostFragment.newInstance("103"), SinglePostFragment.newInstance(new Gson().fromJson("{\"id\":103}", Post.class))}) {
            // Each fragment gets a fresh host, so a title view left from an earlier fragment can't
            // satisfy the lookup; all three ways of building it must end on post 103.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // commitNow attaches the fragment synchronously, so its title view exists when it is
            // looked up on the next line.
            host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            TextView title = host.findViewById(R.id.tvTitle);
            waitFor(() -> title.getText().toString().equals("Rektorski kup ove subote"));
            // Even the Gson-built post, which holds nothing but id 103, must leave fragment.post
            // with that id.
            assertEquals(103, fragment.post.getPostId());
        }
    }

    @Test
    public void theDialogShowsItsTitleAndLinkedMessageAndClosesOnItsButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StudomatDialog dialog = new StudomatDialog();
        Bundle args = new Bundle();
        args.putString("title", "Obavijest");
        args.putString("message", "Više na http://www.newsportal.example/");
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), "dialog");
        // show() only queues the transaction; running the pending transactions makes getDialog()
        // usable before it is read.
        host.getFragmentManager().executePendingTransactions();

        TextView message = dialog.getDialog().findViewById(R.id.dialog_content);
        assertEquals("Obavijest", ((TextView) dialog.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        // The plain URL in the message must have been turned into a URLSpan, so the first span
        // carries the link.
        assertEquals("http://www.newsportal.example/", ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].getURL());
        dialog.getDialog().findViewById(R.id.dialog_button).performClick();
        // Dismissal is queued as well, so pending transactions run again before isAdded() is
        // checked.
        host.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theListAdapterAndTheDividerServeAList() throws Exception {
        PostList posts = (PostList) load().getSerializableExtra("mainPosts");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // With null as the second argument the adapter starts empty, count 0, until setPosts
        // supplies the twelve loaded posts.
        MainListAdapter adapter = new MainListAdapter(host, null);
        assertEquals(0, adapter.getCount());
        adapter.setPosts(posts);
        // With a null convertView, getView builds a new row, and that row's title must match post
        // 1.
        View row = adapter.getView(1, null, list);
        assertEquals(posts.getPosts().get(1).getTitle(), ((TextView) row.findViewById(R.id.post_row_item_title)).getText().toString());
        assertEquals(12, adapter.getCount());

        // a row bound again to a post without a thumbnail drops the picture and the error background
        posts.getPosts().get(1).getThumbnailImages().setThumbnailFull(null);
        ListRecyclerAdapter recycler = new ListRecyclerAdapter(host, posts);
        ListRecyclerAdapter.PostViewHolder holder = recycler.onCreateViewHolder(list, 0);
        // Filling the holder first stands for a reused row that still shows an older post's
        // picture and background.
        holder.image.setImageResource(R.drawable.photo);
        holder.image.setBackgroundResource(R.drawable.logo_full_dark);
        recycler.onBindViewHolder(holder, 1);
        assertNull(holder.image.getDrawable());
        assertNull(holder.image.getBackground());

        DividerItemDecoration divider = new DividerItemDecoration(host, DividerItemDecoration.VERTICAL_LIST);
        Rect offsets = new Rect();
        // For a vertical list the only offset is at the bottom and equals the theme's listDivider
        // intrinsic height, so the expected Rect is read from that same attribute instead of a
        // fixed number.
        divider.getItemOffsets(offsets, 0, new RecyclerView(host));
        android.content.res.TypedArray theme = host.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        assertEquals(new Rect(0, 0, 0, theme.getDrawable(0).getIntrinsicHeight()), offsets);

        // the divider spans the list's width under a row, or stands right of a row
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(recycler);
        // An exact 480 by 800 measure and layout gives the rows real bounds for onDraw to work
        // from.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // mDivider is private, so reflection reads the drawable whose bounds onDraw set last.
        Field drawable = DividerItemDecoration.class.getDeclaredField("mDivider");
        drawable.setAccessible(true);
        divider.onDraw(new Canvas(), rows);
        // After the vertical draw, the last divider drawn spans the full list width, from 0 to
        // 480.
        Rect under = ((Drawable) drawable.get(divider)).getBounds();
        assertEquals(0, under.left);
        assertEquals(480, under.right);
        divider.setOrientation(DividerItemDecoration.HORIZONTAL_LIST);
        divider.onDraw(new Canvas(), rows);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        // Drawn horizontally, the divider's left edge sits at the last child's right edge plus its
        // right margin.
        assertEquals(last.getRight() + ((RecyclerView.LayoutParams) last.getLayoutParams()).rightMargin, ((Drawable) drawable.get(divider)).getBounds().left);
        // Only the two orientation constants are accepted, and 7 must throw
        // IllegalArgumentException.
        try {
            divider.setOrientation(7);
            throw new AssertionError("accepted an orientation");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void screenViewsEventsAndExceptionsGoThroughTheAppsOwnTracker() {
        SingletonApp app = SingletonApp.getInstance();
        // setContext receives the app itself before the tracker is requested.
        app.setContext(app);
        Tracker tracker = app.getDefaultTracker();
        app.trackScreenView("Pretraga");
        app.trackEvent("Post", "View", "Naslov");
        app.trackException(new IllegalStateException("x"));
        app.trackException(null);
        // hits is read from the end: the screen view, the event and the first exception are the
        // last three, which also shows that trackException(null) adds no hit.
        Map<String, String> screen = tracker.hits.get(tracker.hits.size() - 3);
        assertEquals("screenview", screen.get("type"));
        assertEquals("Pretraga", screen.get("screen"));
        assertEquals("Naslov", tracker.hits.get(tracker.hits.size() - 2).get("label"));
        Map<String, String> exception = tracker.hits.get(tracker.hits.size() - 1);
        assertTrue(exception.get("description").startsWith("IllegalStateException"));
        // Exceptions are sent as non-fatal, with the string "false".
        assertEquals("false", exception.get("fatal"));
        // Under the hdpi qualifier the density is 1.5, so 3dp is 4.5px, and the helper returns 4.
        assertEquals(4, app.convertDPtoPX(3));
    }
}

/*
 * Tests three background paths. Push messages handled by MessagingService become notifications
 * that open either a post or the loading screen. The local StudomatDbManager cache keeps posts
 * with their categories, tags and attachments, and answers paged, featured, category and tag
 * queries. A connectivity broadcast must reach NetworkChangeReceiver. push() feeds a message
 * straight to the service, read() turns the cache's callback reads into a plain list, and ids()
 * reduces posts to their ids for comparison.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Dao.StudomatDbManager;
import ba.studomat.application.Model.Post;
import ba.studomat.application.R;
import ba.studomat.application.Receiver.NetworkChangeReceiver;
import ba.studomat.application.Util.MessagingService;
import ba.studomat.application.Util.SingletonApp;

import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class PushCacheNetworkTest extends AppTest {

    /**
     * Builds a messaging intent with a fixed title and body, runs it through a newly created
     * service, and returns all notifications the manager holds afterwards; a null id leaves the id
     * extra out.
     */
    private static List<Notification> push(String id) {
        Intent message = new Intent(FirebaseMessagingService.ACTION).putExtra("title", "Novo").putExtra("body", "Upis je počeo, pogledajte rokove");
        if (id != null) message.putExtra("id", id);
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushMessageWithAPostIdOpensThatPost() throws Exception {
        // Two pushes leave one notification, so the second replaces the first and the one that
        // opens is for post 108.
        push("110");
        List<Notification> notifications = push("108");
        assertEquals(1, notifications.size());
        assertEquals("Novo", shadowOf(notifications.get(0)).getContentTitle());
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(SinglePostDetailActivitiy.class.getName(), open.getComponent().getClassName());
        SinglePostDetailActivitiy detail = Robolectric.buildActivity(SinglePostDetailActivitiy.class, open).setup().get();
        waitFor(() -> detail.findViewById(R.id.titleTextView) != null);
        assertEquals("Novi raspored ispita", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void withoutAnIdItOpensLoadingAndWithNotificationsOffNothingIsPosted() {
        Intent open = shadowOf(push(null).get(0).contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());

        // With the notification preference set to false a push posts nothing; cancelAll first
        // clears the earlier notification so the count starts from zero.
        RuntimeEnvironment.getApplication().getSharedPreferences(SingletonApp.APP_PREFS, Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        Context app = RuntimeEnvironment.getApplication();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertEquals(0, push("108").size());
    }

    /**
     * Sleeps up to 200 times waiting for an accepted result and returns null if none comes, so a
     * caller then fails when it uses the list.
     */
    private static List<Post> read(Consumer<DbGetPosts> call) {
        AtomicReference<List<Post>> result = new AtomicReference<>();
        // taken only when each post's relations are set by the time it comes back
        call.accept(posts -> {
            if (posts.stream().noneMatch(p -> p.getCategories().isEmpty() || p.getTags().isEmpty() || p.getAttachments().isEmpty())) result.set(posts);
        });
        for (int i = 0; i < 200 && result.get() == null; i++) sleep();
        return result.get();
    }

    /**
     * Keeps the cache's order, which the sport query below relies on, with 109 before 103.
     */
    private static List<Integer> ids(List<Post> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Post post : posts) ids.add(post.getPostId());
        return ids;
    }

    @Test
    public void theCacheKeepsPostsWithTheirRelations() throws Exception {
        load();
        StudomatDbManager cache = SingletonApp.getStudomatDbManager();

        // load() cached twelve posts; post 104 must keep its three attachments, the kultura
        // category, 190 as its lowest tag id, and its full thumbnail URL.
        List<Post> all = read(cache::getAllPosts);
        assertEquals(12, all.size());
        Post gallery = all.stream().filter(p -> p.getPostId() == 104).findFirst().get();
        assertEquals(3, gallery.getAttachments().size());
        assertEquals("kultura", gallery.getCategories().get(0).getSlug());
        assertEquals(190, gallery.getTags().stream().mapToInt(t -> t.getTagId()).min().getAsInt());
        assertEquals("http://media.app-backend.example/uploads/slika1.png", gallery.getThumbnailImages().getThumbnailFull().getUrl());

        // Featured ids are sorted before comparing because only the set of five is fixed; the
        // first page of five holds them all, and getPosts(9, 5) over the twelve posts returns 3,
        // which fits an offset of 9 and a limit of 5.
        assertEquals(List.of(101, 102, 103, 104, 105), ids(read(c -> cache.getTopPosts(c))).stream().sorted().toList());
        assertTrue(ids(read(c -> cache.getPosts(0, 5, c))).containsAll(List.of(101, 102, 103, 104, 105)));
        assertEquals(3, read(c -> cache.getPosts(9, 5, c)).size());
        // Lookups by category and by tag name; names that match nothing give an empty list, not
        // null.
        assertEquals(List.of(109, 103), ids(read(c -> cache.getPostsForCategoryName("sport", c))));
        assertEquals(5, read(c -> cache.getPostsForTagName("izdvojeno", c)).size());
        assertEquals(0, read(c -> cache.getPostsForCategoryName("nema-je", c)).size());
        assertEquals(0, read(c -> cache.getPostsForTagName("nema-ga", c)).size());

        // deleteAll isn't waited on, so cached() is checked up to 100 times until it is empty.
        cache.deleteAll();
        for (int i = 0; i < 100 && !cached().isEmpty(); i++) sleep();
        assertEquals(0, cached().size());
    }

    @Test
    public void aConnectivityChangeReachesTheReceiver() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver must be registered for CONNECTIVITY_ACTION; after the broadcast, idling the
        // main looper delivers it, and the receiver's log line shows that it ran.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).stream().anyMatch(r -> r instanceof NetworkChangeReceiver));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Network changed!")));
    }
}

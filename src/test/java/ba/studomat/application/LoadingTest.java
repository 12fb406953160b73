/*
 * Checks where the loading screen gets its data. Online, it hands MainActivity five featured posts
 * and twelve other posts and caches the twelve. After a backend failure or with no network it
 * falls back on the cache. With an empty cache it shows a toast and finishes without starting
 * anything. The backend.fail system property and offline() switch between these cases.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Model.PostList;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoadingTest extends AppTest {

    @Test
    public void loadsFeaturedThenOtherPostsCachesThemAndOpensTheFeed() throws Exception {
        Intent main = load();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PostList top = (PostList) main.getSerializableExtra("topPosts");
        assertEquals(5, top.getPosts().size());
        assertEquals(190, top.getPosts().get(0).getTags().get(0).getTagId());
        assertEquals(12, ((PostList) main.getSerializableExtra("mainPosts")).getPosts().size());
        assertEquals(12, cached().size());
        // Loading must also have subscribed to the global messaging topic.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
        // Play Services are not to be had here: the dialog that resolves that is shown
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aBackendErrorFallsBackOnTheCache() throws Exception {
        // With the property set and nothing cached yet there is nothing to fall back on, so the
        // screen must finish and show the toast.
        System.setProperty("backend.fail", "true");
        LoadingActivity nothingCached = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(nothingCached::isFinishing);
        assertEquals("Nema Internet veze ili spasenih članaka", ShadowToast.getTextOfLatestToast());

        // Clearing the property lets load() fill the cache; setting it again then shows the
        // fallback serving the same 5 and 12 posts from storage.
        System.clearProperty("backend.fail");
        load();
        System.setProperty("backend.fail", "true");
        Intent main = started(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(5, ((PostList) main.getSerializableExtra("topPosts")).getPosts().size());
        assertEquals(12, ((PostList) main.getSerializableExtra("mainPosts")).getPosts().size());
    }

    @Test
    public void offlineWithAnEmptyCacheItSaysSoAndFinishes() throws Exception {
        offline();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(loading::isFinishing);
        assertEquals("Nema Internet veze ili spasenih članaka", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the empty-cache path starts no screen at all.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void offlineItOpensTheFeedFromTheCache() throws Exception {
        // load() runs first only to fill the cache that the offline start then reads.
        load();
        offline();
        Intent main = started(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(5, ((PostList) main.getSerializableExtra("topPosts")).getPosts().size());
        assertEquals(12, ((PostList) main.getSerializableExtra("mainPosts")).getPosts().size());
    }
}

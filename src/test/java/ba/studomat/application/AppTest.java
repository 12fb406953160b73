/*
 * Base of the app's Robolectric tests. Before the tests of a class run it starts the backend the
 * app talks to, and after each test it clears the flag that makes that backend fail. Its helpers
 * pump the main looper until a condition holds, capture the next activity started, run the loading
 * screen until the cache is filled, read the cache synchronously, cut the network, and read the
 * last form sent to gcmdata.php.
 */
package ba.studomat.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Util.SingletonApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The app under Robolectric against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per test class, before any activity is built.
        backend.Backend.main(new String[0]);
    }

    @After
    public void backendWorks() {
        // DrawerTest sets backend.fail to make the backend fail; clearing it here gives the next
        // test a working backend.
        System.clearProperty("backend.fail");
    }

    /**
     * Runs the main looper until the condition holds: the backend's answers and the cache's
     * threads come back on their own.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling the looper and sleeping 20 ms, about 6 seconds, stop early
        // once the condition holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle lets work posted during the final sleep run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The next activity that this one starts, once it has started one.
     */
    protected static Intent started(Activity activity) throws InterruptedException {
        // Waits with peek, which leaves the intent queued, then takes it off the queue with
        // getNext.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Loading, run against the backend stand-in: the intent it opens the feed with.
     */
    protected static Intent load() throws InterruptedException {
        Intent main = started(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // Waits until the cache holds 12 posts, so each test starts from a fully written cache.
        waitFor(() -> cached().size() == 12);
        return main;
    }

    protected static List<Post> cached() {
        // The cache answers on another thread, so the result is passed back through an
        // AtomicReference.
        AtomicReference<List<Post>> posts = new AtomicReference<>();
        SingletonApp.getStudomatDbManager().getPosts(new DbGetPosts() {
            @Override
            public void onGetAllPosts(List<Post> postList) {
                posts.set(postList);
            }
        });
        // Polls for up to about 4 seconds and returns null if the cache never answered.
        for (int i = 0; i < 200 && posts.get() == null; i++) sleep();
        return posts.get();
    }

    protected static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes BaseActivity.isOnline return false, so the screens take
        // their cache paths.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The last form the backend stand-in received at gcmdata.php.
     */
    protected static String lastGcmData() throws Exception {
        List<String> lines = Files.readAllLines(new File("stubs/backend/data/gcmdata.log").toPath());
        // The last line of the log is the most recent form; an empty log makes get(-1) throw.
        return lines.get(lines.size() - 1);
    }
}

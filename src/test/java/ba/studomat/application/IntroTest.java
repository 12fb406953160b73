/*
 * Drives the first-run intro screen under Robolectric. Ticking list rows, pressing done and
 * pausing must store the chosen university and interests in the app's private preferences and
 * clear the first-run flag. The test then follows the start chain IntroActivity, LoadingActivity,
 * MainActivity by hand through the recorded intents. A later run, with the flag already false,
 * must skip the intro at once.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import ba.studomat.application.Activity.IntroActivity;
import ba.studomat.application.Activity.LoadingActivity;
import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.R;
import ba.studomat.application.Util.SingletonApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class IntroTest extends AppTest {

    /**
     * Opens the preferences file named by SingletonApp.APP_PREFS, so the test can read back values
     * saved during a run without going through the activity.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SingletonApp.APP_PREFS, Context.MODE_PRIVATE);
    }

    @Test
    public void theFirstRunSavesTheTicksEndsTheFirstRunAndSendsThem() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        assertEquals(2, intro.get().getSlides().size());
        ListView universities = intro.get().findViewById(R.id.university_listview);
        ListView interests = intro.get().findViewById(R.id.interests_listview);
        // Row 1 of the university list must be the university asserted below, and rows 0 and 2 of
        // the interests list give the two interests, which are stored as one comma-joined string.
        universities.performItemClick(universities.getChildAt(1), 1, 1);
        interests.performItemClick(interests.getChildAt(0), 0, 0);
        interests.performItemClick(interests.getChildAt(2), 2, 2);

        intro.get().onDonePressed(null);
        // The assertions come only after pause(), the lifecycle step by which the choices must be
        // in the preferences.
        intro.pause();
        assertEquals("Univerzitet u Banjoj Luci", prefs().getString("UNIVERSITY", null));
        assertEquals("Tehnika i IT,Ekonomija", prefs().getString("INTERESTS", null));
        assertFalse(prefs().getBoolean(SingletonApp.getInstance().IS_FIRST_TIME, true));

        Intent loading = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // started() yields the intent the loading screen launched, and that intent must carry
        // isGCM set to true before it is used to build the main screen.
        Intent main = started(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get());
        assertTrue(main.getBooleanExtra("isGCM", false));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The sent data counts as ready only once it starts with "https " and holds both choices,
        // and a lookup that throws just reports false for that check.
        waitFor(() -> {
            try {
                return lastGcmData().startsWith("https ") && lastGcmData().contains("interests=Tehnika i IT,Ekonomija, university=Univerzitet u Banjoj Luci");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theTicksOutliveARecreatedScreen() {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        ListView universities = intro.get().findViewById(R.id.university_listview);
        universities.performItemClick(universities.getChildAt(1), 1, 1);
        // recreate() tears the activity down and rebuilds it, so the earlier tick must survive the
        // rebuild for the done press to store it.
        intro.recreate();
        intro.get().onDonePressed(null);
        intro.pause();
        assertEquals("Univerzitet u Banjoj Luci", prefs().getString("UNIVERSITY", null));
    }

    @Test
    public void laterRunsGoStraightToLoading() {
        // commit() writes synchronously, so the flag is already false when the activity reads it
        // during setup.
        prefs().edit().putBoolean(SingletonApp.getInstance().IS_FIRST_TIME, false).commit();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(intro.isFinishing());
        assertEquals(LoadingActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests SettingsActivity, reached from the feed's settings menu item. The university and interest
 * rows open multi-choice dialogs whose ticked entries are saved, comma-joined, in the "app_prefs"
 * preferences that prefs() reads. The notification row toggles a stored boolean. Leaving by back
 * or the home button sends the settings and closes the screen with a toast, even when the backend
 * fails.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Activity.SettingsActivity;
import ba.studomat.application.R;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private RecyclerView rows(SettingsActivity settings) {
        RecyclerView rows = settings.findViewById(R.id.settings_recyclerview);
        // A spec of 0 means UNSPECIFIED with size 0, so the list measures to its full height and
        // every settings row is laid out, not only those that fit.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    @Test
    public void theFeedOpensSettingsWhichSaveTheChoicesAndSendThemOnBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, load()).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Stored after setup but before the row is clicked, so the dialog reads it when it opens:
        // "[2]" shows the third choice preselected, and ticking indices 0 and 2 saves them in
        // index order joined by a comma.
        prefs().edit().putString("UNIVERSITY", "Univerzitet u Tuzli").commit();

        RecyclerView rows = rows(settings);
        rows.getChildAt(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[2]", java.util.Arrays.toString(dialog.getSelectedIndices()));
        dialog.setSelectedIndices(new Integer[]{0, 2});
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("Univerzitet u Sarajevu,Univerzitet u Tuzli", prefs().getString("UNIVERSITY", null));

        // nothing stored under INTERESTS: the dialog opens with nothing ticked
        rows.getChildAt(1).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getSelectedIndices().length);
        dialog.setSelectedIndices(new Integer[]{2});
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("Ekonomija", prefs().getString("INTERESTS", null));

        rows.getChildAt(2).performClick();
        // The checkbox starts ticked, so one click unticks it; reading with default true proves
        // false was actually written.
        assertFalse(((CheckBox) rows.getChildAt(2).findViewById(R.id.settings_checkbox)).isChecked());
        assertFalse(prefs().getBoolean("notification", true));
        // The first row has its checkbox hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.settings_checkbox).getVisibility());

        settings.onBackPressed();
        waitFor(settings::isFinishing);
        assertEquals("Podešavanja ažurirana.", ShadowToast.getTextOfLatestToast());
        // The university saved above must appear in the data sent when the screen closes.
        assertTrue(lastGcmData().contains("university=Univerzitet u Sarajevu,Univerzitet u Tuzli"));
    }

    @Test
    public void aBackendFailureStillCloses() throws Exception {
        System.setProperty("backend.fail", "true");
        // Built with no intent; the home button leads to the same saving step as back, and with
        // every call failing the error toast shows yet the activity still finishes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(settings::isFinishing);
        assertEquals("Greška u ažuriranju", ShadowToast.getTextOfLatestToast());
    }
}

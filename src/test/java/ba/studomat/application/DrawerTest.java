/*
 * Checks the navigation drawer of MainActivity after loading has run. With a working backend the
 * drawer shows the backend's two menu groups followed by four fixed rows. Tapping a category opens
 * CategoryActivity with its slug and title, the about and marketing rows show dialogs, and the
 * contact row opens an email chooser. When the backend fails, only the fixed rows remain and the
 * about row shows a failure toast.
 */
package ba.studomat.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import ba.studomat.application.Activity.CategoryActivity;
import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Model.DrawerModels.DrawerParent;
import ba.studomat.application.R;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    private MainActivity main;
    private ExpandableListView drawer;

    private void openFeed() throws Exception {
        // The MainActivity is started with the exact intent that loading produced.
        main = Robolectric.buildActivity(MainActivity.class, load()).setup().get();
        drawer = main.findViewById(R.id.left_drawer);
        // The drawer gets its adapter only after its data arrives, so the test waits for it.
        waitFor(() -> drawer.getExpandableListAdapter() != null);
    }

    private String group(int position) {
        // Builds the group view directly and reads the DrawerParent the adapter stores in its tag.
        View row = drawer.getExpandableListAdapter().getGroupView(position, false, null, drawer);
        return ((DrawerParent) row.getTag()).getName();
    }

    private Intent tap(int flatPosition) {
        // The positions are flat positions, so expanded children count too; the dummy view only
        // serves as the clicked row.
        drawer.performItemClick(new View(main), flatPosition, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns null when the tap only opened a dialog.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theBackendsMenuThenTheFixedRowsAndTheirCategories() throws Exception {
        openFeed();
        assertEquals(6, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Vijesti", group(0));
        assertEquals("O nama", group(2));
        assertEquals("© STUDOMAT.ba", group(5));

        Intent category = tap(0);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("vijesti", category.getStringExtra("category"));
        assertEquals("Vijesti", category.getStringExtra("category-title"));

        drawer.expandGroup(1);
        // With group 1 expanded, flat 1 is that group, flat 2 its first child and flat 3 its
        // second child, which is the culture category.
        Intent child = tap(3);
        assertEquals("kultura", child.getStringExtra("category"));
        assertEquals("Kultura", child.getStringExtra("category-title"));
    }

    @Test
    public void aboutAndMarketingShowTheBackendsTextAndContactOpensEmail() throws Exception {
        openFeed();
        tap(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("O nama", about.getTitleView().getText().toString());
        assertTrue(about.getContentView().getText().toString().startsWith("Portal za studente."));

        tap(3);
        // Waits for a new dialog, so the title checked next belongs to the marketing dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != about);
        assertEquals("Marketing", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        Intent chooser = tap(4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent, which carries the address as the first element of
        // EXTRA_EMAIL.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@newsportal.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withoutTheBackendOnlyTheFixedRowsAndAboutFails() throws Exception {
        Intent feed = load();
        // The backend is failed only after loading, so the cache and the intent are complete and
        // only MainActivity's own requests fail.
        System.setProperty("backend.fail", "true");
        main = Robolectric.buildActivity(MainActivity.class, feed).setup().get();
        drawer = main.findViewById(R.id.left_drawer);
        waitFor(() -> drawer.getExpandableListAdapter() != null);
        // Without the backend's two menu groups only the four fixed rows remain, so position 0 is
        // now the about row.
        assertEquals(4, drawer.getExpandableListAdapter().getGroupCount());
        tap(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.o_nama_failed), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * start() walks the app screen by screen, building each activity from the intent the previous one
 * started. Each activity is built with setup() and visible(), then settle() pumps the main looper
 * until it starts another or a time limit passes. show() then lays it out, prints its title and
 * list rows and draws it to a PNG. views() is the shared tree walk that collects views of one type
 * for both the intro's lists and show()'s rows.
 */
package ba.studomat.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.paolorotolo.appintro.AppIntroBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command: the app under Robolectric, started from its launcher as Android starts
 * it, against the backend stand-in. It follows the activities the app starts, prints each screen
 * and saves a screenshot of it under target/screens. On the intro it ticks the first entry of
 * each list and taps Done, as a person would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = getApplicationLaunchIntent();
        // At most six screens, so activities that keep starting one another cannot loop forever; a
        // screen that starts nothing ends the walk with a null intent.
        for (int screen = 1; intent != null && screen <= 6; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible();
            Activity activity = controller.get();
            settle(activity);
            if (activity instanceof AppIntroBase) {
                show(screen, activity);
                for (AbsListView list : views(activity.getWindow().getDecorView(), AbsListView.class, new java.util.ArrayList<>())) {
                    list.performItemClick(list.getChildAt(0), 0, 0);
                }
                ((AppIntroBase) activity).onDonePressed(null);
                // After Done the intro is paused and settled again, so the activity that Done
                // starts is waited for before the loop reads it.
                controller.pause();
                settle(activity);
            } else {
                show(screen, activity);
            }
            // This consumes the started intent; settle() only peeks, so the intent it waited for
            // is still here.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private Intent getApplicationLaunchIntent() {
        // The launcher intent of the app's package; if it has no launcher activity this gives null
        // and no screen is shown.
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ba.studomat.application");
    }

    /**
     * Waits until the screen starts another or has had a few seconds for the backend and the
     * cache.
     */
    private static void settle(Activity activity) throws InterruptedException {
        // At most 150 rounds of 20 ms, about three seconds, ending early once a started activity
        // is pending; the final idle runs work posted during the last sleep.
        for (int i = 0; i < 150 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The same 480x800 as the bitmap below, so the drawing fills it exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The support action bar's title where the activity has one, otherwise the window title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + " — " + title);
        for (ViewGroup list : views(root, ViewGroup.class, new java.util.ArrayList<>())) {
            // Only list containers are printed; each child is one row, and its visible non-empty
            // texts are joined, e.g. "   row 0 | title | date".
            if (!(list instanceof RecyclerView || list instanceof AbsListView)) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (TextView text : views(list.getChildAt(i), TextView.class, new java.util.ArrayList<>())) {
                    if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) row.append(" | ").append(text.getText());
                }
                System.out.println("   row " + i + row);
            }
        }
        // The folder comes from the "screens" system property, default target/screens; mkdirs
        // creates any missing parents.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by screen number and activity, e.g. screen 2 showing MainActivity gives
        // "2-MainActivity.png", so a later screen of the same class does not overwrite it.
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getPath());
    }

    private static <T extends View> java.util.List<T> views(View view, Class<T> type, java.util.List<T> found) {
        // A Toolbar itself is never collected, but its children are still searched.
        if (type.isInstance(view) && !(view instanceof Toolbar)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}

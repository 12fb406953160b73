/*
 * Gives every screen of the app its shared setup and helpers. onCreate builds the Retrofit backend
 * service and the Facebook event logger, so subclasses must call super.onCreate before they use
 * either field. The other methods are independent helpers: a network check, a font applied through
 * a view tree, showing and hiding the soft keyboard, and date conversion from the backend's format
 * to the one the screens show.
 */
package ba.studomat.application.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ba.studomat.application.Interface.BackendServices;
import ba.studomat.application.Util.SingletonApp;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Base of the app's screens: the backend service, the network check, the app's font, the
 * keyboard and the dates of posts.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Dates as the backend sends them, and as the screens show them.
     */
    private static final String BACKEND_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * SHOWN_DATE prints day, month and year, then a literal "u", then hours and minutes separated
     * by a dot; BACKEND_DATE uses dashes, a space and colons.
     */
    private static final String SHOWN_DATE = "dd.MM.yyyy 'u' HH.mm";

    /**
     * Null until onCreate has run, so subclasses can only call the backend after super.onCreate.
     */
    protected BackendServices service;
    protected AppEventsLogger fblogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton gets the application context before the service URL is read from it in the
        // next statement.
        SingletonApp.getInstance().setContext(getApplicationContext());

        // Because Gson excludes fields without @Expose, fields such as Post.topPost and
        // ThumbnailFull.id are never read from or written to JSON.
        service = new RestAdapter.Builder()
                .setEndpoint(SingletonApp.getInstance().getServiceUrl())
                .setConverter(new GsonConverter(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build()
                .create(BackendServices.class);
        // The SDK is initialised before the next line creates a logger from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        fblogger = AppEventsLogger.newLogger(this);
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sets the layout and gives every text under rootId the font assets/fonts/fontName.ttf.
     */
    public void setContentView(int layoutResID, int rootId, String fontName) {
        setContentView(layoutResID);
        // For example, the name "Regular" loads fonts/Regular.ttf from the assets.
        setFont(findViewById(rootId), Typeface.createFromAsset(getAssets(), "fonts/" + fontName + ".ttf"));
    }

    private void setFont(View view, Typeface typeface) {
        // Any TextView subclass matches here, so buttons and edit fields get the font too; group
        // children are visited recursively, and other views, or a null root, are skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setFont(((ViewGroup) view).getChildAt(i), typeface);
        }
    }

    public void hideSoftKeyboard() {
        // When no view has focus there is no window token to use, so nothing happens.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void openSoftKeyboard(IBinder windowToken) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0);
    }

    public Date stringToDate(String date) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; text
        // that does not match throws ParseException to the caller.
        return new SimpleDateFormat(BACKEND_DATE, Locale.US).parse(date);
    }

    public String dateToString(Date date) {
        return new SimpleDateFormat(SHOWN_DATE, Locale.US).format(date);
    }
}

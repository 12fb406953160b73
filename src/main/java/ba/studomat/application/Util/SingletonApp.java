package ba.studomat.application.Util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;

import ba.studomat.application.Activity.BaseActivity;
import ba.studomat.application.Dao.StudomatDbManager;
import ba.studomat.application.Model.CategoryList;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Application class holding shared app state, preferences and analytics tracking.
 */
public class SingletonApp extends Application {

    public final String IS_FIRST_TIME = "is_first_time";
    public final String REGISTRATION_COMPLETE = "reg_complete";
    public final String SENT_TOKEN_TO_SERVER = "sent_token_to_server";
    /**
     * This flag is shared across the process and not persisted, so it resets to false on restart.
     */
    public static boolean uni_selected = false;

    private final String SERVICE_URL = "http://service.example/api";
    private final String APIKEY = "";
    private final String TOKEN = "token";
    private final String PHONE_NR = "phoneNr";
    private final String REG_ID = "reg_id";
    private final String VERIFIED = "verified";
    private final String CATEGORIES = "categories";
    private final String SLIDERPOSTS = "sliderposts";

    private CategoryList categories;
    private PostList sliderposts;
    private ArrayList<Object> objectsList;

    private static String serviceUrl;
    private static String apiKey;

    private String gcmId;
    private String token;
    private boolean firstTime;
    private String reg_id;
    private String phoneNr;
    private boolean verified;

    private static SingletonApp instance = null;
    private static SharedPreferences mPreferences;
    public static final String APP_PREFS = "app_prefs";
    private static StudomatDbManager studomatDbManager;
    private Tracker mTracker;

    private PostList mainposts;

    private static BaseActivity mInstance;

    /**
     * Method used to get BaseActivity
     *
     * @return value of mInstance
     */
    public static synchronized BaseActivity getTrackerInstance() {
        return mInstance;
    }

    private Context mContext;

    /**
     * Getter method to get SingletonApp
     *
     * @return value of instance
     */
    public static SingletonApp getInstance() {
        // onCreate hands on the application itself. Before it, a context-less instance is made
        // here. The preference getters work only after setContext has run.
        if (instance == null)
            instance = new SingletonApp();
        return instance;
    }

    /**
     * Getter method to get StudomatDbManager
     *
     * @return value of studomatDbManager
     */
    public static StudomatDbManager getStudomatDbManager() {
        return studomatDbManager;
    }

    /**
     * Creates the database manager and initializes analytics tracking
     */
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The database manager is static and created once per process. getStudomatDbManager
        // returns null before onCreate.
        studomatDbManager = new StudomatDbManager(this);

        // Initialize Tracker
        AnalyticsTracker.initialize(this);
        AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
    }

    /**
     * Setter method to set Context and preferences
     *
     * @param context value of mContext
     */
    public void setContext(Context context) {
        mContext = context;
        // mPreferences is static, so calling this on any instance gives every instance its
        // preferences. The preference getters throw until it has run.
        mPreferences = mContext.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Getter method to get ArrayList<Object> from preferences and Json
     *
     * @return value of objectsList
     */
    public ArrayList<Object> getObjectsList() {
        // The list is cached after the first read, so later edits to "OBJECTS" made outside
        // setObjectsList are not seen.
        if (objectsList == null) {
            String serializedObject = mPreferences.getString("OBJECTS", "");
            Type type = new TypeToken<ArrayList<Object>>() {
            }.getType();
            Gson gson = new Gson();
            objectsList = gson.fromJson(serializedObject, type);
        }
        return objectsList;
    }

    /**
     * Getter method to get gcmId
     *
     * @return value of gcmId
     */
    public String getGcmId() {
        return gcmId;
    }

    /**
     * Setter method to set gcmId
     *
     * @param gcmId value of new gcmId
     */
    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    /**
     * Setter method to set objectsList and put it in preferences in Json format
     *
     * @param objectsList value of new objectsList
     */
    public void setObjectsList(ArrayList<Object> objectsList) {
        Gson gson = new Gson();
        String json = gson.toJson(objectsList);
        // apply() writes in the background. The field is set at once, so the getter returns the
        // new list right away.
        mPreferences.edit().putString("OBJECTS", json).apply();
        this.objectsList = objectsList;
    }

    /**
     * Getter method to get apikey
     *
     * @return value of apiKey
     */
    public String getApikey() {
        // The key that setApiKey stored, else the built-in constant.
        if (apiKey == null)
            apiKey = mPreferences.getString(APIKEY, APIKEY);
        return apiKey;
    }

    /**
     * Setter method to set apiKey and put it in preferences
     *
     * @param value value of new apiKey
     */
    public void setApiKey(String value) {
        mPreferences.edit().putString(APIKEY, value).apply();
        apiKey = value;
    }

    /**
     * Getter method to get Reg_id
     *
     * @return value of reg_id
     */
    public String getReg_id() {
        // A missing key yields "", so after the first call the field is never null.
        if (reg_id == null)
            reg_id = mPreferences.getString(REG_ID, "");
        return reg_id;
    }

    /**
     * Setter method to set Reg_id and put it in preferences
     *
     * @param reg_id value of new reg_id
     */
    public void setReg_id(String reg_id) {
        mPreferences.edit().putString(REG_ID, reg_id).apply();
        this.reg_id = reg_id;
    }

    /**
     * Method used to check is there a reg_id; it will return false if none is stored, and true if one is
     *
     * @return true or false
     */
    public boolean hasReg_id() {
        // An empty id, as getReg_id gives when nothing is stored, counts as none.
        return !getReg_id().equals("");
    }

    /**
     * Getter method to get VERIFIED
     *
     * @return verified flag stored in preferences
     */
    public boolean isVerified() {
        // Unlike the other getters, this reads preferences on every call, so it never returns a
        // stale cached value.
        verified = mPreferences.getBoolean(VERIFIED, false);
        return verified;
    }

    /**
     * Setter method to set verified and put it in preferences
     *
     * @param verified value of new verified
     */
    public void setVerified(boolean verified) {
        mPreferences.edit().putBoolean(VERIFIED, verified).apply();
        this.verified = verified;
    }

    /**
     * Getter method to get Phone number
     *
     * @return value of phoneNr
     */
    public String getPhoneNr() {
        if (phoneNr == null)
            phoneNr = mPreferences.getString(PHONE_NR, "");
        return phoneNr;
    }

    /**
     * Setter method to set phoneNr and put it in preferences
     *
     * @param phoneNr value of new phoneNr
     */
    public void setPhoneNr(String phoneNr) {
        mPreferences.edit().putString(PHONE_NR, phoneNr).apply();
        this.phoneNr = phoneNr;
    }

    /**
     * Getter method to get serviceUrl
     *
     * @return value of serviceUrl
     */
    public String getServiceUrl() {
        // The URL that setServiceUrl stored, else the built-in constant.
        if (serviceUrl == null)
            serviceUrl = mPreferences.getString(SERVICE_URL, SERVICE_URL);
        return serviceUrl;
    }

    /**
     * Setter method to set serviceUrl and put it in preferences
     *
     * @param serviceUrl value of new serviceUrl
     */
    public void setServiceUrl(String serviceUrl) {
        mPreferences.edit().putString(SERVICE_URL, serviceUrl).apply();
        SingletonApp.serviceUrl = serviceUrl;
    }

    /**
     * Getter method to get token
     *
     * @return value of token
     */
    public String getToken() {
        // Cached after the first read. It returns "" when nothing is stored.
        if (token == null) {
            token = mPreferences.getString(TOKEN, "");
        }
        return token;
    }

    /**
     * Setter method to set token and put it in preferences
     *
     * @param token value of new token
     */
    public void setToken(String token) {
        mPreferences.edit().putString(TOKEN, token).apply();
        this.token = token;
    }

    /**
     * Getter method to get IS_FIRST_TIME
     *
     * @return true or false
     */
    public boolean isFirstTime() {
        // Defaults to true. Nothing in this class writes this key.
        return mPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * Method used to convert a size in dp to pixels
     *
     * @param dp size in dp
     * @return size in pixels
     */
    public int convertDPtoPX(int dp) {
        Resources r = mContext.getResources();
        // The cast drops the fraction. 16 dp at density 2.0 gives 32 px, and 3 dp at density 1.5
        // gives 4 px, not 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Method used to track application
     *
     * @return result of mTracker
     */
    public synchronized Tracker getDefaultTracker() {
        // Synchronized so that concurrent first callers create only one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    /**
     * Sends a screen view hit for the given screen and dispatches pending hits
     *
     * @param screenName name of the screen
     */
    public void trackScreenView(String screenName) {
        Tracker t = getDefaultTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Sends queued hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * Exceptions method to handle exceptions which can be occurred during application using
     *
     * @param e exception value
     */
    public void trackException(Exception e) {
        // A null exception is ignored. Others are sent as non-fatal, with the current thread's
        // name in the description.
        if (e != null) {
            Tracker t = getDefaultTracker();
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }

    /**
     * Event method
     *
     * @param category
     * @param action
     * @param label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        // Sends queued hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

}

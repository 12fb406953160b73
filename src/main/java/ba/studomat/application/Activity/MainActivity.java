/*
 * Runs the home screen: a list of posts with a top-post slider, a navigation drawer filled from
 * the backend, and a toolbar search. onCreate takes posts either from the launching intent or from
 * the local database, then setupRecyclerView and setupRecyclerList build the list. A scroll
 * listener calls getOtherPosts, which replaces mainPosts and rebuilds the adapter. setupDrawer
 * starts getDrawerData, whose callback builds the menu through getDrawerAdapter; that method
 * appends four fixed entries, which onGroupClick finds by their distance from the end of
 * drawerParents. Search runs through onQueryTextSubmit into CategoryActivity, and a layout
 * listener, using iskilled, collapses the search when the keyboard goes away.
 */
package ba.studomat.application.Activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Adapter.MainListRecyclerAdapter;
import ba.studomat.application.Adapter.MenuAdapter;
import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Interface.BackendServices;
import ba.studomat.application.Model.DrawerModels.DrawerChild;
import ba.studomat.application.Model.DrawerModels.DrawerMenu;
import ba.studomat.application.Model.DrawerModels.DrawerParent;
import ba.studomat.application.Model.JsonData;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;
import ba.studomat.application.Util.SingletonApp;

import com.afollestad.materialdialogs.MaterialDialog;
import com.agrawalsuneet.dotsloader.loaders.LazyLoader;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * This one instance receives the drawer, search, slider, paging and options callbacks, so they all
 * read and write the fields below.
 */
public class MainActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Drawer-menu service created in getDrawerData; onGroupClick also uses it for the about and
     * marketing texts, so it stays null until setupDrawer has run.
     */
    private BackendServices serviced;

    private Context context;

    /**
     * Group names, one per server drawer entry, appended to in getDrawerAdapter.
     */
    ArrayList<String> groupItem = new ArrayList<String>();

    /**
     * One ArrayList<String> of child titles per server drawer entry, in the same order as
     * groupItem; the four fixed entries get no entry here.
     */
    ArrayList<Object> childItem = new ArrayList<Object>();

    private LinearLayoutManager layoutManager;

    private RecyclerView mRecyclerView;

    private ExpandableListView mDrawerList;

    /**
     * Index of the drawer group expanded last, or -1 before any; the expand listener uses it to
     * collapse the previous group.
     */
    private int lastExpandedPosition = -1;

    /**
     * Kept up to date by the drawer toggle callbacks so onBackPressed can close the drawer instead
     * of finishing.
     */
    private boolean isDrawerOpened = false;

    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Top posts feed the slider and onSliderClick's index lookup; main posts back the scrolling
     * list, and each page load replaces them as a whole.
     */
    private PostList topPosts, mainPosts;

    /**
     * Server drawer entries followed by four fixed entries appended in getDrawerAdapter;
     * onGroupClick maps click positions against this order.
     */
    private ArrayList<DrawerParent> drawerParents = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set by the scroll listener; getOtherPosts reads it to choose between a fresh reload and
     * keeping the scroll place.
     */
    private boolean loadingMore = false;
    private LazyLoader circularProgressView;

    /**
     * Page size used to build the offset for the next page: offset = pageNumber * postPerPage.
     */
    private int postPerPage = 20;
    private int pageNumber = 1;
    /**
     * While true, the scroll listener requests no more pages; this class only ever sets it false.
     */
    private boolean offlineEndOfList = false;
    private MainListRecyclerAdapter recyclerAdapter;
    /**
     * Tells onCreate whether building the list was left to the database callback; set true in
     * setupRecyclerList and onResume, false at the start of setupRecyclerView.
     */
    private boolean recyclerListSet = false;
    private SearchView searchView = null;
    /**
     * Last index of the main list when a page request started; used to scroll back near that place
     * once the new page arrives.
     */
    private int lastPosition;
    /**
     * Set while the soft keyboard accepts text; when it stops accepting, the layout listener sees
     * the flag and calls killSearch, which clears it.
     */
    private boolean iskilled = false;
    /**
     * In-flight guard for page loads: set when a request starts and cleared in getOtherPosts's
     * success callback, so repeated scrolls at the end send no duplicate requests.
     */
    private boolean isScrolled = false;

    /**
     * Wires up posts, toolbar, drawer and keyboard watching. Posts come from the intent only when
     * both extras are present and neither field is already set; otherwise the cached database
     * posts are used and the list is built from that callback.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main, R.id.drawer_layout, "Regular");

        context = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // When launched with the isGCM extra, the stored registration data is sent to the backend
        // before the screen is built.
        if (getIntent().getBooleanExtra("isGCM", false)) {
            sendGCMData();
        }

        /**
         * MAIN POSTS
         * */

        if (topPosts != null || mainPosts != null || getIntent().getSerializableExtra("topPosts") == null || getIntent().getSerializableExtra("mainPosts") == null) {
            /** OFFLINE */
            recyclerListSet = true;
            // Database path: reads up to ten cached posts. recyclerListSet was raised just above,
            // so the direct setupRecyclerView call further down is skipped while it stays set.
            // With ten posts, indices 0–4 become top posts and 5–9 main posts.
            SingletonApp.getStudomatDbManager().getPosts(0, 10, new DbGetPosts() {
                @Override
                public void onGetAllPosts(List<Post> posts) {
                    topPosts = new PostList();
                    // Copies, because the adapter adds to the main posts, which would break a
                    // second view of the same list. A cache of fewer than five posts is all top.
                    topPosts.setPosts(new ArrayList<>(posts.subList(0, Math.min(5, posts.size()))));
                    mainPosts = new PostList();
                    mainPosts.setPosts(new ArrayList<>(posts.subList(Math.min(5, posts.size()), posts.size())));
                    setupRecyclerView();
                }
            });

        } else {
            // Both lists arrive serialized in the launching intent; setupRecyclerView is then
            // called directly further down.
            topPosts      = (PostList) getIntent().getSerializableExtra("topPosts");
            mainPosts     = (PostList) getIntent().getSerializableExtra("mainPosts");

        }

        /**
         * Search button
         * */
        ((FloatingActionButton) findViewById(R.id.search_button)).setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Builds the list now unless the database path has left that to its callback.
        if (!recyclerListSet) {
            this.setupRecyclerView();
        }


        // getSupportActionBar() returns null when no action bar is set, so a missing bar is only
        // logged and onCreate goes on.
        try {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException ex) {
            Logger.e("NullPointerException");
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar,
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Read by onBackPressed; invalidateOptionsMenu redraws the toolbar menu for the
                // closed drawer.
                isDrawerOpened = false;

                invalidateOptionsMenu();
            }


            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // Read by onBackPressed; invalidateOptionsMenu redraws the toolbar menu for the
                // open drawer.
                isDrawerOpened = true;

                invalidateOptionsMenu();
            }
        };


        // Runs on every layout pass of the drawer layout, which is how keyboard show and hide are
        // noticed. While an editor accepts text, iskilled is set; on the first pass after it
        // stops, the search is collapsed.
        MainActivity.this.findViewById(R.id.drawer_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isKeyboardShown = imm.isAcceptingText();

                if (isKeyboardShown) {
                    iskilled = true;

                } else if (iskilled) {
                    killSearch();
                }
            }
        });


        // Uses mDrawerToggle, so it must run after the toggle is created above.
        setupDrawer();
    }


    /**
     * Sends the stored GCM registration data to the backend.
     */

    private void sendGCMData(){
        // Missing values default to empty strings, so the request is still sent with blank fields.
        // The value stored under EMAIL is passed in the token position.
        SharedPreferences sp = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        final String token = sp.getString("EMAIL", "");
        final String gcm = sp.getString("GCM", "");
        final String university = sp.getString("UNIVERSITY", "");
        final String interests = sp.getString("INTERESTS", "");

        Logger.i(university + interests);
        // A separate adapter is built for this one call, apart from the drawer service in
        // getDrawerData.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://newsportal.example/android-app")
                .build();

        BackendServices backendServices = restAdapter.create(BackendServices.class);

        // Asynchronous; the result is only logged and nothing on screen changes.
        backendServices.sendGCM(gcm, token, interests, university, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Logger.i("all is good");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // adView is static on the adapter class, so it outlives this activity; it is destroyed and
        // nulled here so later null checks skip it. The recyclerAdapter check limits this to
        // activities that built an adapter.
        if (this.recyclerAdapter != null && MainListRecyclerAdapter.adView != null) {
            MainListRecyclerAdapter.adView.destroy();
            MainListRecyclerAdapter.adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.recyclerListSet = true;
        // Resumes the shared ad view to match the pause in onPause.
        if (this.recyclerAdapter != null && MainListRecyclerAdapter.adView != null)
            MainListRecyclerAdapter.adView.resume();
        // Records a home-screen view on every resume, so coming back from another screen counts
        // again.
        SingletonApp.getInstance().trackEvent("Home", "View", "Home");
    }

    @Override
    protected void onPause() {
        // Pauses the shared ad view before the activity itself pauses.
        if (this.recyclerAdapter != null && MainListRecyclerAdapter.adView != null)
            MainListRecyclerAdapter.adView.pause();
        super.onPause();
    }

    private void setupDrawer() {
        // syncState matches the toggle icon to the drawer's current state before the toggle is
        // registered as the drawer listener.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
        mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Accordion behaviour: expanding group 5 while 2 is open collapses 2 and records 5;
            // expanding the group already recorded collapses nothing.
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    mDrawerList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        // Asynchronous; the adapter is set later, in the request callback, so the drawer list is
        // empty until then.
        getDrawerData();
        mDrawerList.setOnChildClickListener(this);
        mDrawerList.setOnGroupClickListener(this);
    }

    private void getDrawerData() {


        // Only fields marked with Gson's @Expose are filled from the response.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // FULL log level writes the headers and bodies of each request made through this adapter
        // to the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setEndpoint("http://newsportal.example/android-app")
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        // Kept in a field because onGroupClick calls this service later.
        serviced = restAdapter.create(BackendServices.class);

        serviced.getDrawerItems(new Callback<DrawerMenu>() {
            @Override
            public void success(DrawerMenu drawerMenu, Response response) {
                // The response list itself becomes drawerParents, and getDrawerAdapter then
                // appends the fixed entries to it.
                drawerParents = drawerMenu.getMenuitems();
                mDrawerList.setAdapter(getDrawerAdapter(drawerParents));
                Logger.i("got drawer");
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the drawer still shows the four fixed entries.
                drawerParents = new ArrayList<>();
                mDrawerList.setAdapter(getDrawerAdapter(drawerParents));
                Logger.e(error.getMessage());
            }
        });
    }

    private MenuAdapter getDrawerAdapter(ArrayList<DrawerParent> parents) {
        // Example: a parent with haschilds true and children A and B adds its name to groupItem
        // and [A, B] to childItem; a parent without children adds an empty list, so childItem
        // stays index-aligned with the server groups.
        for (DrawerParent parent : parents) {
            groupItem.add(parent.getName());

            ArrayList<String> childTitle = new ArrayList<String>();
            if (parent.getHaschilds() && parent.getChild() != null && parent.getChild().size() > 0) {
                for (DrawerChild child : parent.getChild()) {
                    childTitle.add(child.getTitle());
                }
            }
            childItem.add(childTitle);
        }


        // Appended to drawerParents, which is the same list as parents in both callers, with no
        // children and no childItem entry. With three server entries the list ends at size seven,
        // and these sit at positions 3–6, which onGroupClick recognises by groupPosition + 4 >=
        // size.
        drawerParents.add(new DrawerParent(getResources().getString(R.string.o_nama), null, null, false));
        drawerParents.add(new DrawerParent(getResources().getString(R.string.marketing), null, null, false));
        drawerParents.add(new DrawerParent(getResources().getString(R.string.kontakt), null, null, false));
        drawerParents.add(new DrawerParent(getResources().getString(R.string.copyright), null, null, false));


        return new MenuAdapter(this, drawerParents, childItem);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only parents with children open a category; returning true marks the click as handled
        // either way.
        DrawerParent drawerParent = drawerParents.get(groupPosition);
        if (drawerParent.getHaschilds()) {
            Intent category = new Intent(MainActivity.this, CategoryActivity.class);
            category.putExtra("category", drawerParent.getChild().get(childPosition).getLink());
            category.putExtra("category-title", drawerParent.getChild().get(childPosition).getTitle());
            startActivity(category);
        }
        return true;
    }


    /**
     * Shows the backend text in a dialog with a single dismiss button, white text on the primary
     * colour.
     */
    private void raiseDialog(String title, String content) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .contentColor(ContextCompat.getColor(this, R.color.white))
                .backgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColor))
                .positiveText("Zatvori")
                .show();
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


        // True only for server entries: with size 7, positions 0–2 pass and positions 3–6 are the
        // fixed entries.
        if ((groupPosition + 4) < drawerParents.size()) {

            DrawerParent drawerParent = drawerParents.get(groupPosition);

            // A leaf entry opens its category; a parent returns false so the list expands it as
            // usual, which triggers the accordion listener.
            if (!drawerParent.getHaschilds()) {
                Intent category = new Intent(MainActivity.this, CategoryActivity.class);
                category.putExtra("category", drawerParent.getLink());
                category.putExtra("category-title", drawerParent.getName());
                startActivity(category);
                return true;
            } else {
                return false;
            }

        } else {

            // The last four groups are the fixed entries appended in getDrawerAdapter
            switch ((groupPosition + 4) - drawerParents.size()) {
                case 0:
                    serviced.getAbout(new Callback<JsonData>() {
                        @Override
                        public void success(JsonData jsonData, Response response) {
                            // Only status 200 shows the text in a dialog; any other status that
                            // reaches success opens the matching web page in a browser instead.
                            if (response.getStatus() == 200) {
                                raiseDialog(getResources().getString(R.string.o_nama), jsonData.getData());
                            } else {
                                Intent view = new Intent(Intent.ACTION_VIEW);
                                view.setData(Uri.parse("http://www.newsportal.example/o-nama"));
                                startActivity(view);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), R.string.o_nama_failed, Toast.LENGTH_LONG).show();
                        }
                    });

                    return true;
                case 1:
                    serviced.getMarketing(new Callback<JsonData>() {
                        @Override
                        public void success(JsonData jsonData, Response response) {
                            if (response.getStatus() == 200) {
                                raiseDialog(getResources().getString(R.string.marketing), jsonData.getData());
                            } else {
                                Intent view = new Intent(Intent.ACTION_VIEW);
                                view.setData(Uri.parse("http://www.newsportal.example/marketing"));
                                startActivity(view);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(getApplicationContext(), R.string.marketing_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                    return true;
                case 2:
                    // The message/rfc822 type steers the chooser toward mail apps; recipient and
                    // subject are prefilled.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@newsportal.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kontakt));
                    startActivity(Intent.createChooser(email, null));
                    return true;
            }

            // Reached by the last fixed entry, which has no case of its own; the click is still
            // consumed.
            return true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Without a search item, searchView stays null; killSearch checks for that, and onClick
        // catches the resulting exception.
        if (null != searchItem) {
            searchView = (SearchView) searchItem.getActionView();
            // Links the view to this activity's searchable configuration from SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            // Event for click search button
            searchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the toolbar logo and the home icon to make room for the expanded
                    // field, then opens the keyboard on it.
                    findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
                    findViewById(R.id.action_search).setSelected(true);
                    findViewById(R.id.action_search).findFocus();
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(v, 0);
                    searchView.onActionViewExpanded();
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                }
            });

            // Event for click close button
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    // Undoes the expand steps; returning true overrides SearchView's default close
                    // behaviour of clearing and dismissing the field itself.
                    hideSoftKeyboard();
                    findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    searchItem.collapseActionView();
                    killSearch();

                    return true;
                }
            });

            searchView.setQueryHint("Pretraga");
            // Submitted queries go to onQueryTextSubmit below.
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String url = null;
        // Social items set a URL that is opened in a browser below; settings opens its own screen;
        // any other id goes to the superclass.
        switch (id) {
            case R.id.action_facebook:
                url = "https://www.facebook.com/newsportal/";
                break;
            case R.id.action_twitter:
                url = "https://twitter.com/newsportal";
                break;
            case R.id.action_youtube:
                url = "https://www.youtube.com/channel/CHANNEL_ID";
                break;
            case R.id.action_viber:
                url = "https://invite.viber.com/?g2=INVITE_CODE&lang=en";
                break;
            case R.id.action_instagram:
                url = "https://instagram.com/newsportal/";
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }

        if (null != url) {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            return true;
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent startActivity = new Intent(this, SinglePostDetailActivitiy.class);
        Bundle bundle = new Bundle();
        // The slider's postId value is an index into topPosts, 0 if missing, and the Post at that
        // index is passed on under the same key.
        bundle.putSerializable("postId", topPosts.getPosts().get(slider.getBundle().getInt("postId", 0)));
        startActivity.putExtras(bundle);
        startActivity.putExtra("isGIF", slider.getBundle().getBoolean("isGIF", false));
        startActivity(startActivity);
    }


    /**
     * Page-change callbacks are required by the interface; nothing here reacts to them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Makes overflow items show their icons by calling MenuBuilder's hidden
        // setOptionalIconsVisible through reflection, matched by simple class name. A missing
        // method is only logged; any other failure is logged and rethrown.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    final Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Logger.e("onMenuOpened", e);
                } catch (Exception e) {
                    Logger.e("onMenuOpened", e);
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    private void setupRecyclerList() {
        try {

            this.recyclerListSet = true;
            // Callback handed to the adapter; both methods only log.
            AdapterCallback adapterCallback = new AdapterCallback() {
                @Override
                public void onGetResults(Intent mainIntent) {
                    Logger.i("getresuls");
                }

                @Override
                public void onClick(View v) {
                    Logger.i("onclick");
                }
            };

            // A new adapter is built from the current mainPosts on every call, so each page load
            // replaces everything the list shows.
            recyclerAdapter = new MainListRecyclerAdapter(this, this.mainPosts, topPosts, this, adapterCallback);
            recyclerAdapter.reset();
            // setHasStableIds must be called before the adapter is attached, which is why it comes
            // before setAdapter.
            recyclerAdapter.setHasStableIds(true);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(recyclerAdapter);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void setupRecyclerView() {
        // Cleared here and raised again in setupRecyclerList once the adapter is built.
        this.recyclerListSet = false;
        mRecyclerView = (RecyclerView) findViewById(R.id.mainPosts);

        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        // Posted to the UI thread because this is also called from the database callback, and view
        // setup must happen on the UI thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                mRecyclerView.setLayoutManager(layoutManager);
                circularProgressView = (LazyLoader) findViewById(R.id.circular_progress_view);
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Any scroll marks later page results as load-more results in
                        // getOtherPosts.
                        loadingMore = true;


                        int lastPost = layoutManager.findLastCompletelyVisibleItemPosition();

                        // Paging starts when the last fully visible position equals the last
                        // main-post index, for example position 19 of 20 posts.
                        if (lastPost == mainPosts.getPosts().size() - 1 && !offlineEndOfList) {

                            Logger.d("Last post...");

                            // pageNumber goes up before the in-flight check and is rolled back
                            // when a request is already running, so it counts only pages actually
                            // requested. From page 1, the first request sends offset 2 × 20 = 40.
                            pageNumber++;

                            if (!isScrolled) {
                                lastPosition = mainPosts.getPosts().size() - 1;
                                isScrolled = true;
                                circularProgressView.setVisibility(View.VISIBLE);
                                circularProgressView.startLayoutAnimation();
                                getOtherPosts(String.valueOf((pageNumber) * postPerPage));
                            } else {
                                pageNumber--;
                            }

                        }
                    }
                });

                setupRecyclerList();
            }
        });

    }


    /**
     * Fetches the page at the given offset; on success it replaces mainPosts and rebuilds the
     * adapter, and offline it only hides the loader.
     */
    private void getOtherPosts(String offset) {

        Logger.d("Updating posts...");

        /** Online */
        if (this.isOnline()) {
            // Uses service, the backend field this class inherits, not the drawer service in
            // serviced.
            service.getMainPosts(offset, new Callback<PostList>() {
                @Override
                public void success(PostList posts, Response response) {

                    isScrolled = false;
                    circularProgressView.setVisibility(View.GONE);
                    // Without any scroll yet, this is a fresh load and paging resets to page 1.
                    // After scrolling, the rebuilt list is moved to four rows above the old end;
                    // for example, lastPosition 19 scrolls to 15.
                    if (!loadingMore) {

                        mainPosts = posts;
                        setupRecyclerList();
                        offlineEndOfList = false;

                        pageNumber = 1;

                    } else {

                        mainPosts = posts;
                        setupRecyclerList();

                        /** Update scroll */
                        layoutManager.scrollToPosition(lastPosition-4);

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Logs the error and hides the loader.
                    Logger.e("failed posts: " + error);
                    circularProgressView.setVisibility(View.GONE);
                }
            });
        } else {
            /** Offline */
            circularProgressView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; searches run only on
        // submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Any exception is only logged. The method always returns true, so SearchView does not
        // fire its own search intent.
        try {
            if (null != searchView) {

                this.circularProgressView.setVisibility(View.VISIBLE);
                this.circularProgressView.startLayoutAnimation();
                final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_content_relative);
                // A second spinner tagged progress is added to the content layout; every exit path
                // below removes it by that tag.
                final CircularProgressView progressBar = new CircularProgressView(this);
                progressBar.findFocus();
                progressBar.bringToFront();
                progressBar.setIndeterminate(true);
                progressBar.setTag("progress");
                if (null != relativeLayout)
                    relativeLayout.addView(progressBar);

                hideSoftKeyboard();

                if (searchView != null) searchView.onActionViewCollapsed();
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                // Offline: the loaders are removed and an indefinite snackbar stays until its
                // action is pressed.
                if (!this.isOnline()) {
                    this.circularProgressView.setVisibility(View.GONE);
                    relativeLayout.removeView(relativeLayout.findViewWithTag("progress"));
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "Nema Internet veze", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Zatvori", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Snackbar.make(v, "", Snackbar.LENGTH_SHORT).dismiss();
                                }
                            });
                    snackbar.show();
                    return true;
                }

                // Searches posts only; the matches reach CategoryActivity serialized in the
                // intent, under category Search.
                service.getSearchPosts(query, "post", new Callback<PostList>() {
                    @Override
                    public void success(PostList posts, Response response) {
                        circularProgressView.setVisibility(View.GONE);
                        // With zero results the user stays here, with a message naming the query.
                        if (posts.getPosts().size() == 0) {
                            relativeLayout.removeView(relativeLayout.findViewWithTag("progress"));
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "Nema rezultata za pretragu: " + query, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Zatvori", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Snackbar.make(v, "", Snackbar.LENGTH_SHORT).dismiss();
                                        }
                                    });
                            snackbar.show();
                            return;
                        }
                        Intent categoryActivity = new Intent(MainActivity.this, CategoryActivity.class);
                        Bundle bundle = new Bundle();
                        relativeLayout.removeView(relativeLayout.findViewWithTag("progress"));
                        bundle.putSerializable("searchPosts", posts);
                        categoryActivity.putExtra("category", "Search");
                        categoryActivity.putExtra("category-title", "Rezultati: " + query);
                        categoryActivity.putExtras(bundle);
                        startActivity(categoryActivity);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        circularProgressView.setVisibility(View.GONE);
                        relativeLayout.removeView(relativeLayout.findViewWithTag("progress"));
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "Nemoguće dobaviti rezultate", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        hideSoftKeyboard();
                    }
                });

            }
        } catch (Exception ex) {
            Logger.e("it was bound to crash here somewhere " + ex.getMessage());
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; the activity finishes only when the drawer is closed.
        if (isDrawerOpened) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawers();
            isDrawerOpened = false;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The floating search button repeats what tapping the toolbar search icon does.
            // searchView is null until the options menu is created; the exception that follows is
            // caught and logged.
            if (v.getId() == R.id.search_button) {
                findViewById(R.id.toolbar_logo).setVisibility(View.GONE);
                openSoftKeyboard(v.getWindowToken());
                findViewById(R.id.action_search).setSelected(true);
                findViewById(R.id.action_search).findFocus();
                searchView.onActionViewExpanded();
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }

    }

    /**
     * Collapses search and restores the toolbar. iskilled is cleared first so the layout listener
     * does not call this again until the keyboard has shown again.
     */
    public void killSearch() {
        try {
            iskilled = false;
            hideSoftKeyboard();
            findViewById(R.id.toolbar_logo).setVisibility(View.VISIBLE);
            if (searchView != null) searchView.onActionViewCollapsed();
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toasts each change of hardware-keyboard state; the soft keyboard is watched separately
        // by the layout listener in onCreate.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback type given to the list adapter; it redeclares onClick from View.OnClickListener and
     * adds onGetResults.
     */
    public interface AdapterCallback extends View.OnClickListener {
        @Override
        void onClick(View v);

        void onGetResults(Intent i);
    }
}

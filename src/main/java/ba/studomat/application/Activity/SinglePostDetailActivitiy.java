/*
 * Shows a single portal post in a collapsing-toolbar layout, with the title in the toolbar, the
 * excerpt and body as styled HTML in two WebViews, a header image and three ad banners. onCreate
 * finds the post in one of three ways: a serialized Post in the intent, a numeric "id" extra
 * fetched through the service, or an app link or intent URI whose last path segment is sent to a
 * category screen, the loading screen or a post lookup. Once currentPost is set, initPost builds
 * the layout and calls fillPostData to fill it. The lifecycle callbacks pause, resume and destroy
 * the ads and reload or blank the body only when currentPost is non-null.
 */
package ba.studomat.application.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Adapter.SimpleRecyclerAdapter;
import ba.studomat.application.Fragment.SinglePostFragment;
import ba.studomat.application.Model.Category;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostApi;
import ba.studomat.application.R;
import ba.studomat.application.Ui.GifImageView;
import ba.studomat.application.Util.SingletonApp;

import bolts.AppLinks;

import com.agrawalsuneet.dotsloader.loaders.LazyLoader;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SinglePostDetailActivitiy extends BaseActivity implements View.OnClickListener {

    SimpleRecyclerAdapter simpleRecyclerAdapter;
    RecyclerView recyclerView;
    int mutedColor = R.attr.colorPrimary;
    public PublisherAdView adView;
    private TextView titleTextView;
    private FloatingActionButton floatingActionButton;
    private ImageView header;
    private WebView contentTextView;
    private CollapsingToolbarLayout collapsingToolbar;
    private LazyLoader circularProgressView;
    private TextView dateTextView;
    private WebView descriptionTextView;
    private ShareButton shareButton;

    private GifImageView gifImageView;
    private SinglePostFragment frags[] = new SinglePostFragment[3];
    private int fragid = 0;
    private int previd = -1;
    private int nextid = -1;

    /**
     * Null until a post is known; the lifecycle methods treat a non-null value as proof that
     * initPost has built the views, and dereference mAdView and contentTextView on that basis.
     */
    private Post currentPost;
    private AdView mAdView;
    private PublisherAdView postPublisherAdView;
    private PublisherAdView footerPublisherAdView;

    /**
     * CSS put in front of both WebView documents; it scales images and iframes to the full width,
     * and its two class names match the div wrappers built in fillPostData and onResume.
     */
    private String style = "<style type=\"text/css\">html,body {font-size: 18px; width:100% !important; height:100% !important; margin:0 !important; padding: 0 !important;} img{width:100% !important; height:auto;} .boombox-responsive-embed iframe{width: 100% !important; height: auto} iframe { width: 100% } .content-style-app-excerpt{font-weight: bold; padding: 8px; padding-bottom:4px; padding-top:4px;} .content-style-app-content{padding: 8px; padding-bottom: 32px; padding-top:0;}</style>";

    /**
     * Picks the first source that yields a post: the serialized extra, then the notification id,
     * then link data. Only the first path builds the UI before onCreate returns; the others build
     * it in a network callback or hand off to another activity and finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.StudomatThemeSingle);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "postId" key carries the whole serialized Post, not an id; openGallery uses the
            // same key.
            currentPost = (Post) getIntent().getExtras().getSerializable("postId");
        } else {
            currentPost = null;
        }

        // 0 is the default when the extra is absent, so a post id of 0 can never be loaded this
        // way.
        int id = getIntent().getIntExtra("id", 0);

        if (currentPost != null) {
            initPost();
        } else if (id != 0) {
            // from notification -> load post via ID
            service.getPost(String.valueOf(id), new Callback<PostApi>() {
                @Override
                public void success(PostApi postApi, Response response) {
                    // The layout is only inflated here, so until the fetch returns the activity
                    // shows no content view.
                    currentPost = postApi.getPost();
                    initPost();
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.d("Notification Error");
                    // A failed lookup closes the activity and opens nothing else.
                    finish();
                }
            });
        } else {
            try {
                // Uses link data from the Bolts AppLinks helper when it is present, and otherwise
                // the path of the intent's own data URI. A missing URI throws here and ends in the
                // outer catch.
                Bundle args = AppLinks.getAppLinkData(getIntent());
                String target_url;
                if (args == null) {
                    target_url = getIntent().getData().getPath();
                } else {
                    target_url = args.getString("target_url");
                }

                // split drops trailing empty strings, so a path of "/a/b/" gives ["", "a", "b"]
                // and the last segment is "b".
                String[] parts = target_url.split("/");
                String part = null;

                if (target_url != null) {
                    part = parts[parts.length - 1];
                    Logger.d(part);

                    // A segment shorter than three characters makes substring throw, and the outer
                    // catch then opens the loading screen.
                    if (part.substring(0, 3).equals("www")) {
                        // main page
                        Intent main = new Intent(getApplicationContext(), LoadingActivity.class);
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(main);
                        finish();

                    } else if (part.equals("skriptarnica") || part.equals("infocentar") || part.equals("o-nama") || part.equals("marketing") || part.equals("kontakt") || part.equals("infopol") || part.equals("debatologija")) {
                        // main page
                        Intent main = new Intent(getApplicationContext(), LoadingActivity.class);
                        // These fixed slugs open the main screen instead of a post or category.
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(main);
                        finish();

                    } else if (part.charAt(0) >= 'a' && part.charAt(0) <= 'z') {
                        // category
                        Intent category = new Intent(getApplicationContext(), CategoryActivity.class);
                        // Any other segment starting with a lowercase letter is a category slug.
                        // For "dom-i-vrt" the raw slug goes into "category" and the title becomes
                        // "dom i vrt", then "Dom i vrt".
                        category.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        category.putExtra("category", part);
                        part = part.replace("-", " ");
                        // Capitalize
                        part = part.substring(0, 1).toUpperCase() + part.substring(1, part.length());
                        category.putExtra("category-title", part);
                        getApplicationContext().startActivity(category);
                        finish();

                    } else {
                        // post
                        service.getPost(part, new Callback<PostApi>() {
                            @Override
                            public void success(PostApi postApi, Response response) {
                                // initPost can throw on a fetched post that lacks fields it reads.
                                // The catch then falls back to the loading screen instead of
                                // leaving an empty activity.
                                try {
                                    currentPost = postApi.getPost();
                                    initPost();
                                } catch (Exception e) {
                                    Logger.d("AppLinks Error");
                                    Intent main = new Intent(getApplicationContext(), LoadingActivity.class);
                                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(main);
                                    finish();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Segments that start with a digit, an uppercase letter or a
                                // symbol end up here when the fetch fails.
                                Logger.d("AppLinks Error");
                                Intent main = new Intent(getApplicationContext(), LoadingActivity.class);
                                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(main);
                                finish();
                            }
                        });
                    }
                }

            } catch (Exception e) {
                // Only covers the synchronous link parsing. Exceptions inside the async callbacks
                // are handled by their own catch blocks.
                Logger.e("AppLinks Error " + e.getMessage());
                Intent main = new Intent(getApplicationContext(), LoadingActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(main);
                finish();
            }
        }
    }

    /**
     * Looks up four views right after the layout is set. fillPostData looks up the same ids again
     * before it uses them.
     */
    private void cleanPost() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        dateTextView = (TextView) findViewById(R.id.date);
        descriptionTextView = (WebView) findViewById(R.id.descriptionTextView);
        contentTextView = (WebView) findViewById(R.id.contentTextView);
    }

    /**
     * Needs currentPost to be non-null. It inflates the detail layout through the inherited
     * three-argument setContentView, sets up the toolbar, ads and gallery entry, and then calls
     * fillPostData.
     */
    private void initPost() {
        setContentView(R.layout.activity_single_post_detail, R.id.activity_single_post_root_coordinator, "Regular");

        cleanPost();

        circularProgressView = findViewById(R.id.circular_progress_view);
        if (circularProgressView != null) {
            // The loader is hidden at once because the post data is already in hand when this
            // runs.
            circularProgressView.setVisibility(View.INVISIBLE);
        }

        header = findViewById(R.id.header);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // adView and footerPublisherAdView both point to the adView_footer_banner view. This
        // listener stays attached when fillPostData sets that view's sizes and loads it again.
        adView = (PublisherAdView) findViewById(R.id.adView_footer_banner);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        // A loaded ad is made visible; a failed one is set to GONE so it takes no space, after its
        // sizes are logged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.d("LOADED AD POST DETAIL");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.e("FAILED AD POST DETAIL");
                Logger.e(adView.getAdSize().toString());

                for (int a = 0; a < adView.getAdSizes().length; a++) {
                    Logger.d(adView.getAdSizes()[a].toString());
                }

                adView.setVisibility(View.GONE);
            }
        });

        PublisherAdRequest request = builder.build();

        adView.loadAd(request);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floating_action_button);

        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(this);
        }

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Returning true consumes every touch on the collapsing toolbar, so its own touch handling
        // never runs.
        collapsingToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The photo marker and the tap on the header that opens the gallery are enabled only for
        // posts with three or more attachments; with 0–2 neither appears.
        if (currentPost.getAttachments().size() > 2) {
            findViewById(R.id.photo).setVisibility(View.VISIBLE);
            findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        }

        // Html.fromHtml turns entities and tags in the post title into display text.
        collapsingToolbar.setTitle(Html.fromHtml(currentPost.getTitle()));
        collapsingToolbar.setContentScrim(new ColorDrawable(getResources().getColor(R.color.primaryColor)));


        titleTextView.setText(Html.fromHtml(currentPost.getTitle()));
        fillPostData();
    }

    /**
     * Passes the whole Post to the gallery under "postId". The log reads attachment 0, which
     * exists because this is reached only with more than two attachments.
     */
    private void openGallery() {
        Logger.d("Slika: " + currentPost.getAttachments().get(0).getUrl());
        Intent i = new Intent(this, GalleryActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("postId", currentPost);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Loads three ad banners, sets up both WebViews, fills the date, excerpt, body and title, and
     * loads the header image.
     */
    private void fillPostData() {
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest mAdRequest = new AdRequest.Builder().build();

        mAdView.loadAd(mAdRequest);

        postPublisherAdView = (PublisherAdView) findViewById(R.id.adView_post_banner);
        // The in-post banner asks only for a 300×250 ad.
        postPublisherAdView.setAdSizes(new AdSize(300, 250));

        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
        postPublisherAdView.loadAd(publisherAdRequest);

        footerPublisherAdView = (PublisherAdView) findViewById(R.id.adView_footer_banner);
        // The footer banner accepts either size, so whichever ad fills first can be served.
        footerPublisherAdView.setAdSizes(new AdSize(300, 100), new AdSize(320, 50));

        PublisherAdRequest footerPublisherAdRequest = new PublisherAdRequest.Builder().build();
        footerPublisherAdView.loadAd(footerPublisherAdRequest);

        dateTextView = (TextView) findViewById(R.id.date);
        descriptionTextView = (WebView) findViewById(R.id.descriptionTextView);

        // Stays true unless some category has the slug "posteri-i-reakcije"; one match is enough
        // to hide the excerpt, so going on through the loop changes nothing.
        boolean noRemove = true;

        for(Category category : currentPost.getCategories()) {
            if(category.getSlug().equals("posteri-i-reakcije")) {
                noRemove = false;
            }
        }

        if(!noRemove) {
            descriptionTextView.setVisibility(View.GONE);
        }

        descriptionTextView.setWebChromeClient(new WebChromeClient());
        WebSettings settingsDesc = descriptionTextView.getSettings();
        // JavaScript and DOM storage are turned on so that embedded scripts in the post HTML can
        // run in both WebViews.
        settingsDesc.setJavaScriptEnabled(true);
        settingsDesc.setDomStorageEnabled(true);

        contentTextView = (WebView) findViewById(R.id.contentTextView);
        contentTextView.setWebChromeClient(new WebChromeClient());
        WebSettings settingsContent = contentTextView.getSettings();
        settingsContent.setJavaScriptEnabled(true);
        settingsContent.setDomStorageEnabled(true);

        titleTextView = (TextView) findViewById(R.id.titleTextView);

        contentTextView.setVisibility(View.VISIBLE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(this);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        collapsingToolbar.setTitle(Html.fromHtml(currentPost.getTitle()));
        collapsingToolbar.setContentScrim(new ColorDrawable(getResources().getColor(R.color.primaryColor)));

        String exc = currentPost.getExcerpt();
        String con = currentPost.getContent();

        try {
            // stringToDate and dateToString come from the base activity. A ParseException shows a
            // fixed text instead of an empty date.
            Date initDate = stringToDate(currentPost.getDate());
            dateTextView.setText(dateToString(initDate));
        } catch (ParseException e) {
            Logger.e("Cannot convert date - parse exception");
            dateTextView.setText("14.12.1989 u 10.05");
        }

        // Each HTML part is wrapped in a div whose class matches a rule in style, with the CSS in
        // front; the base URL is null.
        descriptionTextView.loadDataWithBaseURL(null, style + "\n" + "<div class=\"content-style-app-excerpt\">\n" + exc + "\n</div>", "text/html", "utf-8", null);
        contentTextView.loadDataWithBaseURL(null, style + "\n" + "<div class=\"content-style-app-content\">\n" + con + "\n</div>", "text/html", "utf-8", null);
        titleTextView.setText(Html.fromHtml(currentPost.getTitle()));

        // The isGIF extra hides the photo marker even if initPost made it visible.
        if (getIntent().getBooleanExtra("isGIF", false)) {
            findViewById(R.id.photo).setVisibility(View.INVISIBLE);
        }

        // If the full-size thumbnail fails to load, the header shows the logo drawable as its
        // background instead.
        Picasso.with(this).load(currentPost.getThumbnailImages().getThumbnailFull().getUrl()).into(header, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                header.setBackgroundResource(R.drawable.logo_full_dark);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home acts as back. Each social item sets a URI that is opened with ACTION_VIEW, and unknown
     * ids leave uri null and go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String uri = null;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_facebook:
                uri = "https://www.facebook.example/sample.portal/";
                break;
            case R.id.action_twitter:
                uri = "https://twitter.example/sampleportal";
                break;
            case R.id.action_youtube:
                uri = "https://www.youtube.example/channel/SAMPLE_CHANNEL_ID";
                break;
            case R.id.action_instagram:
                uri = "https://instagram.example/sample.portal/";
                break;
            case R.id.action_viber:
                uri = "https://invite.viber.example/?g2=PLACEHOLDER_INVITE_ID&lang=en";
                break;
        }

        if (uri != null) {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The floating button shares the post URL as plain text through ACTION_SEND, without a
     * chooser.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.floating_action_button) {
            Intent a = new Intent();
            a.setAction(Intent.ACTION_SEND);
            a.putExtra(Intent.EXTRA_TEXT, currentPost.getUrl());
            a.setType("text/plain");
            startActivity(a);
        }
    }

    /**
     * Runs on every return to the screen, so each return, for example from the gallery, logs
     * another view in both analytics calls. It also reloads the body that onPause blanked, which
     * on first launch loads it a second time after fillPostData.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (currentPost != null) {
            mAdView.resume();

            if (adView != null) {
                adView.resume();
            }

            if (postPublisherAdView != null) {
                postPublisherAdView.resume();
            }

            SingletonApp.getInstance().trackEvent("Post", "View", currentPost.getTitle());


            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Post");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, currentPost.getTitle());
            fblogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, parameters);

            contentTextView.loadDataWithBaseURL(null, style + "\n" + "<div class=\"content-style-app-content\">\n" + currentPost.getContent() + "\n</div>", "text/html", "utf-8", null);
        }
    }

    /**
     * Blanking the body unloads any embedded iframes or scripts while the activity is paused;
     * onResume rebuilds it from currentPost.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (currentPost != null) {
            contentTextView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mAdView.pause();

            if (adView != null) {
                adView.pause();
            }

            if (postPublisherAdView != null) {
                postPublisherAdView.pause();
            }
        }
    }

    /**
     * Destroys the ads only if a post was shown, since before that mAdView was never assigned.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (currentPost != null) {
            mAdView.destroy();

            if (adView != null) {
                adView.destroy();
            }

            if (postPublisherAdView != null) {
                postPublisherAdView.destroy();
            }
        }
    }
}

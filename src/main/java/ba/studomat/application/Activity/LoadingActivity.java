/*
 * Runs a loading screen that fetches the slider (top) posts and the main posts, then hands both to
 * MainActivity. onCreate first stops if Google Play services are missing and cannot be fixed by
 * the user. It then requests a Firebase instance id, subscribes to the "global" messaging topic
 * and starts a chain in which getTopPosts calls getOtherPosts from its callback, and getOtherPosts
 * calls finishActivity from its own. Each step uses the network service when isOnline() is true,
 * and uses the local database manager when offline or after a network failure. The topPosts and
 * mainPosts fields carry the results from step to step.
 */
package ba.studomat.application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import ba.studomat.application.Dao.Listener.DbGetPosts;
import ba.studomat.application.Model.Category;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.Model.Tag;
import ba.studomat.application.R;
import ba.studomat.application.Util.SingletonApp;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoadingActivity extends BaseActivity {
    /**
     * Request code passed with the error dialog in checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Broadcast receiver za manipulaciju sa  GCM
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Results that finishActivity passes to MainActivity; getTopPosts sets topPosts and
     * getOtherPosts sets mainPosts.
     */
    private PostList mainPosts;
    private PostList topPosts;
    /**
     * Sent as a string to getSliderPosts as the number of slider posts to request, together with
     * topTag.
     */
    private int numberOfPosts = 5;
    /**
     * Post count sent to getMainPosts, and also the second argument of the database read used when
     * that request fails.
     */
    private int otherPostsCount = 15;
    private String topTag = "izdvojeno";

    private int topPostsCounter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_loading, R.id.loading_root, "Regular");

        // Checked before anything else, so an unsupported device closes without touching Firebase
        // or the network; the return keeps the rest of onCreate from running after finish().
        if (!checkPlayServices()) {
            Snackbar.make(findViewById(R.id.loading_root), "PlayServices: This device is not supported.", Snackbar.LENGTH_SHORT).show();
            finish();
            return;
        }
    /* Broadcast receiver koji se okide kada otkrije da je token gotov */
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SingletonApp spManager = SingletonApp.getInstance();
                PreferenceManager.getDefaultSharedPreferences(context);
                if (spManager.hasReg_id()) {
                    Logger.i("got token");
                } else {
                    Logger.i("no tokens were found");

                }
            }
        };

        /* Provjera Google Play Services */
        if (checkPlayServices()) {
            // A failed instance id request is only logged, and loading goes on either way.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Logger.w( "getInstanceId failed: " + task.getException());
                            }

                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic("global");
        }
        // Created before getTopPosts so the fallback callbacks can call setPosts on non-null lists
        // even when nothing was fetched; a network success replaces the list whole.
        mainPosts = new PostList();
        topPosts = new PostList();
        getTopPosts();

    }

    /**
     * Dohvaca izdovjene postove.
     */
    private void getTopPosts() {
        if (isOnline()) {
            service.getSliderPosts(String.valueOf(numberOfPosts), topTag, new Callback<PostList>() {
                @Override
                public void success(PostList sliderPostList, Response response) {
                    topPosts = sliderPostList;
                    // Clears the local store before saving, so it then holds only this run's top
                    // posts plus the main posts that getOtherPosts saves later.
                    SingletonApp.getStudomatDbManager().deleteAll();
                    // Marked as top posts before saving, which sets them apart from the main posts
                    // that getOtherPosts saves into the same store.
                    for (Post p : sliderPostList.getPosts())
                        p.setTopPost(true);
                    SingletonApp.getStudomatDbManager().savePosts(sliderPostList.getPosts());
                  // The main posts are requested only after the top posts are stored.
                  getOtherPosts(String.valueOf(otherPostsCount));
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.e("failed izdvojeno" + error);
                    // Without cached top posts the load goes on with an empty slider.
                    SingletonApp.getStudomatDbManager().getTopPosts(new DbGetPosts() {
                        @Override
                        public void onGetAllPosts(List<Post> posts) {
                            if (posts != null && posts.size() > 0) {
                                topPosts.setPosts(posts);
                            }
                            getOtherPosts(String.valueOf(otherPostsCount));
                        }
                    });
                }
            });
        }
        else {
            // Offline, cached top posts are required: with none, the activity shows a message and
            // closes without reading the main posts.
            SingletonApp.getStudomatDbManager().getTopPosts(new DbGetPosts() {
                @Override
                public void onGetAllPosts(List<Post> posts) {
                    if (posts != null && posts.size() > 0) {
                        topPosts.setPosts(posts);
                        getOtherPosts(String.valueOf(otherPostsCount));
                    } else {
                        // runOnUiThread keeps the toast and finish() on the main thread, whatever
                        // thread the database callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Nema Internet veze ili spasenih članaka", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }

    private PostList alternativeFiltering(PostList input) {
        PostList filteredIzdvojeno = new PostList();
        List<Post> posts = new ArrayList<>();
        for (Post post : input.getPosts()) {
            if (!isKafultet(post.getCategories())) {
                posts.add(post);
            }
        }


        for (int i=0; i< input.getPosts().size(); i++) {
            if (!isIzdvojeno(input.getPosts().get(i).getTags()) && !isKafultet(input.getPosts().get(i).getCategories())) {
                posts.add(input.getPosts().get(i));
            }
        }

        filteredIzdvojeno.setPosts(posts);
        filteredIzdvojeno.setFound(posts.size());
        return  filteredIzdvojeno;
    }

    private boolean isIzdvojeno(List<Tag> tags) {
        for (Tag t : tags) {
            if (t.getTagId() == 190 && topPostsCounter++ < 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when at least one category's slug equals any slug in the list; the loop checks
     * every category, and an empty category list gives false.
     */
    private boolean isKafultet(List<Category> categories) {
        boolean isKafultet = false;
        for(Category cat: categories) {
            String catName = cat.getSlug();
            if (catName.equals("kafultet") || catName.equals("posteri-i-reakcije") || catName.equals("testovi-i-mozgalice") || catName.equals("da-li-ste-znali") || catName.equals("satira") || catName.equals("desavanja") || catName.equals("promo") || catName.equals("kako-se-pise") || catName.equals("na-danasnji-dan") || catName.equals("studentske-ispovijesti") || catName.equals("studentske-izreke") || catName.equals("zanimljivosti")) {
                isKafultet = true;
            }
        }
        return isKafultet;
    }



    /*
    Poziva se da bi dohvatilo obične postove.
     */
    private void getOtherPosts(String postCount) {
        if (isOnline()) {
            // postCount is passed through as a string, the form getMainPosts takes.
            service.getMainPosts(postCount, new Callback<PostList>() {
                @Override
                public void success(PostList postList, Response response) {
                    // Saved without deleteAll, so these join the top posts that getTopPosts has
                    // just saved.
                    SingletonApp.getStudomatDbManager().savePosts(postList.getPosts());
                    mainPosts = postList;
                    finishActivity();
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.e("failed posts: " + error);
                    // Falls back to cached posts read with 0 and otherPostsCount (15); only a null
                    // or empty result ends the activity with a message.
                    SingletonApp.getStudomatDbManager().getPosts(0, otherPostsCount, new DbGetPosts() {
                        @Override
                        public void onGetAllPosts(List<Post> posts) {
                            if (posts != null && posts.size() > 0) {
                                mainPosts.setPosts(posts);
                                finishActivity();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Nema Internet veze ili spasenih članaka", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        else {
            // The offline read takes no count and has no empty check, so MainActivity starts with
            // whatever list comes back, even an empty one.
            SingletonApp.getStudomatDbManager().getPosts(new DbGetPosts() {
                @Override
                public void onGetAllPosts(List<Post> posts) {
                    mainPosts.setPosts(posts);
                    finishActivity();
                }
            });
        }

    }



    /**
     * Both PostList objects go in as Serializable extras under "topPosts" and "mainPosts". The
     * isGCM flag from the intent that started this activity is passed on, and is false when
     * absent. finish() removes the loading screen, so going back from MainActivity does not return
     * here.
     */
    public void finishActivity() {
        Bundle b = new Bundle();
        b.putSerializable("topPosts", topPosts);
        b.putSerializable("mainPosts", mainPosts);

        Intent i = new Intent(this, MainActivity.class);
        i.putExtras(b);
        i.putExtra("isGCM", getIntent().getBooleanExtra("isGCM", false));
        startActivity(i);
        finish();
    }

    /**
     * Metoda za provjeru Google Play Services-a
     */
    private boolean checkPlayServices() {
        // Only errors the user cannot fix count as unsupported. A recoverable error shows the
        // dialog that resolves it and still returns true.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS && GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else if (resultCode != ConnectionResult.SUCCESS) {
            Logger.i("This device is not supported.");
            return false;
        }
        return true;
    }

}

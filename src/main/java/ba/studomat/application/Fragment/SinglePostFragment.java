/*
 * Shows a single post's title, fetched by id from a WordPress.com public REST site endpoint, above
 * a banner ad. A factory stores the post id as an int argument; onCreateView reads it, shows a
 * loading label and, for ids above zero, starts an asynchronous Retrofit request whose success
 * handler passes the returned post to updateFrag. The ad view is forwarded the fragment's pause,
 * resume and destroy calls.
 */
package ba.studomat.application.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ba.studomat.application.Interface.BackendServices;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostApi;
import ba.studomat.application.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class SinglePostFragment extends Fragment {
    private View rootView;
    private AdView adView;
    private TextView titleLabel;
    public Post post;


    //CONTENT FIELDS
    private int postid = -1;
    protected BackendServices service;
    protected RestAdapter restAdapter;

    public static SinglePostFragment newInstance(String postId) {
        SinglePostFragment blankFragment = new SinglePostFragment();
        Bundle args = new Bundle();
        // parseInt throws NumberFormatException for a string that is not a whole number.
        args.putInt("post", Integer.parseInt(postId));
        blankFragment.setArguments(args);
        return blankFragment;
    }

    public static SinglePostFragment newInstance(int postId) {
        SinglePostFragment blankFragment = new SinglePostFragment();
        Bundle args = new Bundle();
        args.putInt("post", postId);
        blankFragment.setArguments(args);
        return blankFragment;
    }

    public static SinglePostFragment newInstance(Post p) {
        SinglePostFragment blankFragment = new SinglePostFragment();
        Bundle args = new Bundle();
        args.putInt("post", p.getPostId());
        blankFragment.setArguments(args);
        return blankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Relies on titleLabel having been set by onCreateView, which is where getPosts is started
     * from.
     */
    public void updateFrag(Post p)
    {
        post = p;
        titleLabel.setText(p.getTitle());
    }

    public void getPosts(int i) {
        // Gson serializes and parses only fields marked with @Expose, so model fields without it
        // stay unset.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // A new adapter and service are built on each call and stored in the fields.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint("https://public-api.wordpress.com/rest/v1/sites/www.campusnews.example/")
                .setConverter(new GsonConverter(gson))
                .build();
        service = restAdapter.create(BackendServices.class);

        Logger.d("ID: "+Integer.toString(i));

        // Retrofit 1 delivers this callback on the Android main thread, so updateFrag can change
        // the view directly; failures are only logged, leaving the loading label.
        service.getPost(Integer.toString(i), new Callback<PostApi>() {
            @Override
            public void success(PostApi postApi, Response response) {
                Logger.d("Got Post");
                updateFrag(postApi.getPost());
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e("failed posts: " + error);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        titleLabel = (TextView)rootView.findViewById(R.id.tvTitle);
        titleLabel.setText("Loading...");
        // Reset on each view creation; -1 means no post, and only a positive id starts a fetch.
        postid = -1;
        // getInt returns 0 when the key is missing, which also skips the fetch.
        if(getArguments()!=null)postid = getArguments().getInt("post");
        Logger.d("POST ID: "+Integer.toString(postid));
        if(postid>0)
        getPosts(postid);


        adView = (AdView) rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // adView is only set in onCreateView, so each lifecycle forward checks for null first.
        if(adView != null) adView.pause();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        if(adView != null) adView.resume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(adView != null) adView.destroy();
    }

}

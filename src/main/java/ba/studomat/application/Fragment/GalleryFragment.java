/*
 * Shows one page of an image gallery: the image at the url argument is loaded with Picasso, and
 * when a post was passed in, the post title, the caption of the attachment at position and a
 * counter such as 2/5 are laid over it. The factories put the values in the arguments bundle,
 * onCreate copies them into the public fields, and onCreateView reads those fields, so onCreate
 * must run first.
 */
package ba.studomat.application.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ba.studomat.application.Model.Post;
import ba.studomat.application.R;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GalleryFragment extends Fragment {

    //BUNDLE INFORMATION
    public int option = 3;
    /**
     * Index into the post's attachments for the caption and counter; 0 unless the post factory set
     * it.
     */
    public int position;
    public String url = "";
    public Post currentPost;

    public static GalleryFragment newInstance (int number, String destination){
        GalleryFragment myFragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("id", number);
        args.putString("url", destination);
        myFragment.setArguments(args);
        return myFragment;
    }

    public static GalleryFragment newInstance (int number, String destination, String unused1, String unused2, String unused3){
        GalleryFragment myFragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("id", number);
        args.putString("url", destination);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * This is the only factory that stores the Post and the position, which onCreateView needs for
     * the title, caption and counter.
     */
    public static GalleryFragment newInstance (int number, String destination, Post post, int position){
        GalleryFragment myFragment = new GalleryFragment();
        Bundle args = new Bundle();
        // The Post goes in as a Serializable, so onCreate gets it back with getSerializable and a
        // cast.
        args.putSerializable("postId", post);
        args.putInt("id", number);
        args.putInt("position", position);
        args.putString("url", destination);
        myFragment.setArguments(args);
        return myFragment;
    }

    //EMPTY CONSTRUCTOR
    public GalleryFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no arguments this first read throws, so position, url and currentPost all keep
            // their defaults of 0, empty and null.
            position = getArguments().getInt("position", 0);
            // option takes the id argument, which every factory sets.
            option = getArguments().getInt("id", 0);
            url = getArguments().getString("url","");
            currentPost = (Post)getArguments().getSerializable("postId");
        }catch (NullPointerException n)
        {
            Logger.e("got nullpointer",n);
            option = 3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.gallery_page, container, false);
        // images is the counter label, not an image view.
        TextView images = (TextView)rootView.findViewById(R.id.gallery_count);
        final TextView title = (TextView)rootView.findViewById(R.id.gallery_title);
        TextView caption = (TextView)rootView.findViewById(R.id.gallery_caption);

        // Title, caption and counter need a post and a position that is a valid index into its
        // attachments; the factories without a post show the image alone.
        if (currentPost != null) {
            title.setText(currentPost.getTitle());
            title.bringToFront();
            caption.setText(currentPost.getAttachments().get(position).getCaption());
            caption.bringToFront();
            // The counter is one-based: position 1 among 3 attachments shows 2/3.
            images.setText(String.valueOf(position+1)+"/"+String.valueOf(currentPost.getAttachments().size()));
            images.bringToFront();
        }

        final ImageView img = (ImageView)rootView.findViewById(R.id.gallery_image);
        // The logo shows as a placeholder while loading; on failure it is also set as the view's
        // background.
        Picasso.with(getContext()).load(url).placeholder(R.drawable.logo_full_dark).into(img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                img.setBackgroundResource(R.drawable.logo_full_dark);
            }
        });


        return rootView;
    }
}

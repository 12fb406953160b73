/*
 * Drives the main feed from two PostLists: mPosts for the top row and the post rows, and mTopPosts
 * for the slider slides. onCreateViewHolder picks a layout by getItemViewType, and
 * onBindViewHolder tells the holders apart by class name. The slider is filled only while the
 * static isTopFilled flag is false, so across all instances it is filled once until reset() clears
 * the flag. The static adView field points at the ad view of the most recently created ad holder.
 */
package ba.studomat.application.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.MainActivity;
import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Main feed: position 0 is the top row (the featured posts' slider above the first post),
 * position 1 is the DFP ad, and every later position is a post.
 */
public class MainListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This field is static, so it outlives any adapter instance, and each new DFP_320x50 holder
     * overwrites it.
     */
    public static PublisherAdView adView;

    private static final int TYPE_POST = 1;
    private static final int TYPE_DFP = 2;
    private static final int TYPE_TOP = 0;

    private Activity mContext;
    private PostList mPosts;
    private PostList mTopPosts;
    private BaseSliderView.OnSliderClickListener listener;
    private MainActivity.AdapterCallback adapterCallback;

    /**
     * Shared by every instance: once one adapter fills a slider, new adapters skip filling until
     * reset() is called.
     */
    private static boolean isTopFilled = false;

    public MainListRecyclerAdapter(Activity context, PostList postList, PostList topPostList, BaseSliderView.OnSliderClickListener listener,
                                   MainActivity.AdapterCallback adapterCallback) {
        this.mContext = context;
        this.mTopPosts = topPostList;

        this.mPosts = postList;
        this.adapterCallback = adapterCallback;

        // This changes the caller's list and needs it to be non-empty. Example: [A, B, C] becomes
        // [A, A, B, C]. Position 0 binds A in the top row, position 1 is the ad in place of the
        // second A, and positions 2 and 3 bind B and C, so each post shows once.
        this.mPosts.getPosts().add(0, postList.getPosts().get(0));
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // TYPE_DFP gets the ad layout and TYPE_TOP the slider above a post_row_item. TYPE_POST
        // inflates post_row_item alone.
        if (TYPE_DFP == viewType) {

            view = LayoutInflater.from(mContext).inflate(R.layout.dfp_320_50, parent, false);

            return new DFP_320x50(view);

        } else if (TYPE_TOP == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_top_row, parent, false);
            return new PostViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.post_row_item, parent, false);
            return new PostViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder is first tagged with its RecyclerView item id; post rows then replace the
        // tag with their Post below.
        holder.itemView.setTag(holder.getItemId());

        // The holder kind is read from the class's canonical name, so renaming either holder class
        // changes which branch runs.
        if (holder.getClass().getCanonicalName().contains("DFP")) {
            holder.itemView.setTag(holder.getItemId());
        } else if (holder.getClass().getCanonicalName().contains("PostViewHolder")) {

            final PostViewHolder normalViewHolder = (PostViewHolder) holder;

            // Thanks to the duplicated first post, position indexes mPosts directly, and position
            // 0 binds the first post into the top row.
            final Post postObject = mPosts.getPosts().get(position);
            normalViewHolder.text.setText(Html.fromHtml(postObject.getTitle()));

            // The radius is in pixels and is set only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                normalViewHolder.cardView.setRadius(5);
            }

            normalViewHolder.date.setText(postObject.getDate());

            normalViewHolder.category.setVisibility(View.VISIBLE);
            // A post with an empty category list throws IndexOutOfBoundsException here.
            normalViewHolder.category.setText(postObject.getCategories().get(0).getTitle().toUpperCase());
            normalViewHolder.category.bringToFront();

            Picasso.with(mContext)
                    .load(postObject.getThumbnailImages().getThumbnailFull().getUrl())
                    .placeholder(R.drawable.logo_full_dark)
                    .into(normalViewHolder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            normalViewHolder.image.setBackgroundResource(R.drawable.logo_full_dark);
                        }
                    });


            normalViewHolder.itemView.setTag(postObject);

            normalViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, SinglePostDetailActivitiy.class);

                    // This is the same exact excerpt test the slider uses; without a match no
                    // isGIF extra is put.
                    if (postObject.getExcerpt().equals("<p>Kafultet &#8211; Više od zabave!</p>\n")) {

                        intent.putExtra("isGIF", true);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("postId", postObject);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);

                }

            });

            // fillSlider runs only for position 0, whose holder comes from main_top_row. The flag
            // stops slides from being added again each time that row is rebound.
            if (position == 0 && !isTopFilled) {
                fillSlider((SliderLayout) holder.itemView.findViewById(R.id.slider));
            }
        }

    }

    /**
     * One slide per featured post, with its thumbnail and title. The bundle carries the post's
     * index in mTopPosts and the same GIF rule as the rows.
     */
    private void fillSlider(SliderLayout slider) {
        // The flag is set before the loop, so it is already true even if building a slide throws.
        isTopFilled = true;
        for (int i = 0; i < mTopPosts.getPosts().size(); i++) {
            Post topPost = mTopPosts.getPosts().get(i);
            Bundle bundle = new Bundle();
            // Rows put the Post itself under "postId", but slides put the int index into
            // mTopPosts, so the slider click listener has to read an int.
            bundle.putInt("postId", i);
            bundle.putBoolean("isGIF", topPost.getExcerpt().equals("<p>Kafultet &#8211; Više od zabave!</p>\n"));
            TextSliderView slide = new TextSliderView(mContext);
            // The title's HTML is reduced to plain text for the slide description.
            slide.description(Html.fromHtml(topPost.getTitle()).toString())
                    .image(topPost.getThumbnailImages().getThumbnailFull().getUrl())
                    .bundle(bundle)
                    .setOnSliderClickListener(listener);
            slider.addSlider(slide);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            // Position 0 gets the fixed id 1. Every other position hashes the post one index
            // earlier: with [A, A, B, C], position 2 reads index 1 and returns A's hash.
            return 1L;
        }
        Post post = mPosts.getPosts().get(position - 1);
        return post.hashCode();
    }

    /**
     * Position 0 is the top row, position 1 the ad, and every later position a post.
     */
    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return TYPE_TOP;

        } else {

            if (position == 1) {
                return TYPE_DFP;
            } else {

                return TYPE_POST;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the duplicated first post. Example: 3 original posts give 4
        // positions, which are the top row, the ad and 2 post rows.
        return mPosts.getPosts().size();
    }

    public void add(Post post, int position) {
        // position is both the list index and the adapter position, so index 0 or 1 lands in the
        // top row or under the ad.
        mPosts.getPosts().add(position, post);
        notifyItemInserted(position);
    }

    public void remove(Post post) {
        // indexOf finds the first equal post, which for the duplicated first post is index 0. An
        // absent post gives -1, and remove(-1) throws.
        int position = mPosts.getPosts().indexOf(post);
        mPosts.getPosts().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    public void reset() {
        // The next bind of position 0 fills the slider again; slides already added are not
        // removed.
        isTopFilled = false;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView text;
        public ImageView image;
        public TextView date;
        public TextView category;

        public PostViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.post_row_item_root);
            cardView.setPreventCornerOverlap(false);
            text = (TextView) v.findViewById(R.id.post_row_item_title);
            image = (ImageView) v.findViewById(R.id.post_row_item_image);
            date = (TextView) v.findViewById(R.id.post_row_item_date);
            category = (TextView) v.findViewById(R.id.post_row_item_category);
        }
    }

    public class DFP_320x50 extends RecyclerView.ViewHolder {

        public DFP_320x50(View v) {
            super(v);

            // The listener works on this holder's own view, whichever view the static field holds.
            final PublisherAdView holderAdView = (PublisherAdView) v.findViewById(R.id.adView_320_50);
            // The static field now refers to this holder's view, replacing any earlier one.
            adView = holderAdView;
            adView.setVisibility(View.GONE);

            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();

            // The ad view stays hidden until an ad has actually loaded
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.d("ADSIZE" + holderAdView.getAdSize().toString());
                    holderAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    Logger.e("FAILED TO LOAD AD - MAIN");

                    holderAdView.setVisibility(View.GONE);
                }
            });

            // The ad is requested once per holder creation; rebinding the holder does not reload
            // it.
            adView.loadAd(adRequest.build());
        }
    }
}

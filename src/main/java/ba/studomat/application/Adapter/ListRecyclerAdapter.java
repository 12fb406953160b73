/*
 * Shows a PostList as cards in a RecyclerView, one post per row and all of one view type. Each
 * bind fills the title, date and first category, starts a Picasso thumbnail load or clears the
 * image, and tags the row with its Post. Tapping the image starts SinglePostDetailActivitiy with
 * the Post serialized under "postId", plus an "isGIF" flag for posts whose excerpt equals one
 * fixed HTML string. The list is read on every call and never changed here, so whoever edits it
 * must notify the adapter.
 */
package ba.studomat.application.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ba.studomat.application.Activity.SinglePostDetailActivitiy;
import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.PostViewHolder> {

    private Context mContext;
    private PostList mPostList;

    public ListRecyclerAdapter(Context mContext, PostList postList) {
        this.mContext = mContext;
        this.mPostList = postList;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_row_item, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {

        // position indexes getPosts() directly, because this adapter has no header or extra rows.
        final Post postObject = mPostList.getPosts().get(position);

        // The title is parsed as HTML, so its entities and tags are rendered rather than shown
        // raw.
        holder.text.setText(Html.fromHtml(postObject.getTitle()));

        holder.date.setText(postObject.getDate());

        // The error background of the post the row showed before goes first. A load starts only
        // when the whole thumbnail chain is non-null; otherwise the view drops its picture and any
        // load still pending for it.
        holder.image.setBackgroundResource(0);
        if (postObject.getThumbnailImages() != null && postObject.getThumbnailImages().getThumbnailFull() != null &&
                postObject.getThumbnailImages().getThumbnailFull().getUrl() != null) {

            Picasso.with(mContext)
                    .load(postObject.getThumbnailImages().getThumbnailFull().getUrl())
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed load leaves the logo as the image view's background.
                            holder.image.setBackgroundResource(R.drawable.logo_full_dark);
                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.itemView.setTag(postObject);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, SinglePostDetailActivitiy.class);

                // The match is exact, trailing newline included. Any other excerpt puts no isGIF
                // extra at all, and a null excerpt throws when the image is tapped.
                if (postObject.getExcerpt().equals("<p>Kafultet &#8211; Više od zabave!</p>\n")) {

                    intent.putExtra("isGIF", true);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("postId", postObject);
                intent.putExtras(bundle);
                view.getContext().startActivity(intent);
            }

        });

        // Only the first category is shown, upper-cased with the default locale. A post with an
        // empty category list throws IndexOutOfBoundsException during bind.
        holder.category.setText(postObject.getCategories().get(0).getTitle().toUpperCase());
    }

    @Override
    public long getItemId(int position) {
        Post post = mPostList.getPosts().get(position);
        // The id is Post.hashCode(), so two equal posts get the same id.
        return post.hashCode();
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mPostList.getPosts().size();
    }

    public static final class PostViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView text;
        public ImageView image;
        public TextView date;
        public TextView category;

        public PostViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.post_row_item_root);
            // With this off, CardView adds no inner padding for its rounded corners on older
            // platforms, so the image can reach the card edge.
            cardView.setPreventCornerOverlap(false);
            text = (TextView) v.findViewById(R.id.post_row_item_title);
            image = (ImageView) v.findViewById(R.id.post_row_item_image);
            date = (TextView) v.findViewById(R.id.post_row_item_date);
            category = (TextView) v.findViewById(R.id.post_row_item_category);
        }
    }
}

/*
 * Backs an AdapterView with a PostList through ArrayAdapter, but keeps its own list instead of
 * ArrayAdapter's storage, so getCount and getItem read posts directly. Each row shows only the
 * post title and its full thumbnail, with a logo placeholder. Rows reuse views through a
 * ViewHolder kept in the view tag. setPosts swaps the list and makes the attached view redraw.
 */
package ba.studomat.application.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ba.studomat.application.Model.Post;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MainListAdapter extends ArrayAdapter<Post> {

    private PostList posts;
    private Activity context;

    public MainListAdapter(Activity context, PostList posts) {
        // The layout id passed to super is never used for inflation, because getView is
        // overridden.
        super(context, R.layout.post_row_item);

        this.posts = posts;
        this.context = context;
    }

    public void setPosts(PostList posts) {
        this.posts = posts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null PostList or a null post list counts as empty; getItem has no such guard.
        return posts != null && posts.getPosts() != null ? posts.getPosts().size() : 0;
    }

    @Override
    public Post getItem(int i) {
        return posts.getPosts().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // The row is inflated with a null parent, so layout params from its root element are
            // not applied.
            view = context.getLayoutInflater().inflate(R.layout.post_row_item, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.post_row_item_title);
            viewHolder.image = (ImageView) view.findViewById(R.id.post_row_item_image);
            view.setTag(viewHolder);
        }

        // fill data
        final ViewHolder holder = (ViewHolder) view.getTag();

        // The chain expects both the thumbnail images and the full thumbnail to be present; a null
        // at either step throws.
        Picasso.with(context)
                .load(posts.getPosts().get(position).getThumbnailImages().getThumbnailFull().getUrl())
                .placeholder(R.drawable.logo_full_dark)
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        holder.image.setBackgroundResource(R.drawable.logo_full_dark);
                    }
                });

        holder.text.setText(posts.getPosts().get(position).getTitle());

        return view;
    }

    static class ViewHolder {

        public TextView text;
        public ImageView image;

    }
}

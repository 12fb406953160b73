/*
 * Shows the attachments of one post as swipeable pages, each built by GalleryFragment from that
 * attachment's URL. The whole Post arrives in the "postId" extra, and the pager adapter indexes
 * its attachment list by page position.
 */
package ba.studomat.application.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ba.studomat.application.Fragment.GalleryFragment;
import ba.studomat.application.Model.Post;
import ba.studomat.application.R;

/**
 * Pages through the attachments of the post handed in ("postId"), one GalleryFragment each.
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Despite the key's name, this extra holds the whole serialized Post, not an id.
        final Post post = (Post) getIntent().getSerializableExtra("postId");

        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position is passed twice, together with the attachment's URL and the whole
                // post.
                return GalleryFragment.newInstance(position, post.getAttachments().get(position).getUrl(), post, position);
            }

            @Override
            public int getCount() {
                // The page count follows the attachment list, so a post with no attachments shows
                // no pages.
                return post.getAttachments().size();
            }
        });
    }
}

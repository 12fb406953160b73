/*
 * Shows one fixed GIF URL in a GifImageView with a gif button drawn over it, and taps on the image
 * switch between two ways of loading it. onCreate loads the URL with the view's loadFromUrl, then
 * loads a ThumbrIo-signed form of the URL through Ion. toggleState decides what the next tap does:
 * the first tap hides the button and reloads imageview.getUrl() through Ion, and the next shows
 * the button and calls loadFromUrl again, alternating from then on.
 */
package ba.studomat.application.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ba.studomat.application.R;
import ba.studomat.application.Ui.GifImageView;
import ba.studomat.application.Util.ThumbrIo;

import com.koushikdutta.ion.Ion;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class SinglePostActivity extends BaseActivity implements View.OnClickListener{

    private static final int NUM_OF_ITEMS = 100;
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;

    private View mImageView;
    private View mOverlayView;
    private View mRecyclerViewBackground;
    private ImageView gifButtonImageView;
    private TextView mTitleView;
    private int mFlexibleSpaceImageHeight;
    private int mActionBarSize;
    private GifImageView imageview;
    private String gifURL = "http://media.app-backend.example/2015/08/Ono-kad-asistent-pazi-da-neko-ne-prepisuje.gif";
    private boolean toggleState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        imageview = (GifImageView) findViewById(R.id.image);
        gifButtonImageView = (ImageView) findViewById(R.id.gif_button);
        // Keeps the button drawn above the image view.
        gifButtonImageView.bringToFront();
        imageview.setOnClickListener(this);

        // Exceptions from loadFromUrl are only printed, and the Ion load below runs either way.
        try {
            imageview.loadFromUrl(gifURL);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // If signing fails for any of the three reasons, the error is logged and the unsigned
            // URL is loaded, so an image still appears.
            Ion.with(imageview).load(ThumbrIo.sign(gifURL));
        } catch (NoSuchAlgorithmException nae) {
            Logger.e(nae.getMessage());
            Ion.with(imageview).load(gifURL);
        } catch (InvalidKeyException ike) {
            Logger.e(ike.getMessage());
            Ion.with(imageview).load(gifURL);
        } catch (UnsupportedEncodingException uee) {
            Logger.e(uee.getMessage());
            Ion.with(imageview).load(gifURL);
        }
    }


    @Override
    public void onClick(View v) {
        // toggleState starts false, so the first tap takes the else branch.
        if (toggleState) {
            try {
                gifButtonImageView.setVisibility(View.VISIBLE);
                gifButtonImageView.bringToFront();
                imageview.loadFromUrl(gifURL);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {
            gifButtonImageView.setVisibility(View.INVISIBLE);
            Ion.with(imageview).load(imageview.getUrl());
        }
        // Flipped after either branch, even when loadFromUrl throws, so taps always alternate.
        toggleState = !toggleState;
    }
}

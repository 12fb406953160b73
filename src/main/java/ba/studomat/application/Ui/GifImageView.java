/*
 * ImageView that loads its picture from a remote address with Ion. loadFromUrl stores the plain
 * address and then has Ion fetch the ThumbrIo-signed version into this view, while getUrl returns
 * the stored plain address. The three constructors and the overridden setters only delegate to
 * ImageView.
 */
package ba.studomat.application.Ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import ba.studomat.application.Util.ThumbrIo;

import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class GifImageView extends ImageView {

    /**
     * Holds a built-in default address until loadFromUrl replaces it; this is always the unsigned
     * form, never the signed one given to Ion.
     */
    private String url = "http://campus-news.example/wp-content/themes/news_ver2/images/logo.png";
    private boolean toggleState = false;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * The field is assigned before signing, so getUrl already returns the new address even if
     * ThumbrIo.sign throws one of its checked exceptions, which pass on to the caller.
     */
    public void loadFromUrl(String url) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        this.url = url;
        Ion.with(this)
                .load(ThumbrIo.sign(url));
    }

    public String getUrl(){
        return this.url;
    }
}

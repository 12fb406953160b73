package ba.studomat.application.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs image URLs for the thumbnail service: the service's address, then an HMAC of the
 * URL-encoded image URL under the app's key, then the encoded URL.
 */
public class ThumbrIo {

    private static final String THUMBR_IO_API_KEY = "THUMBNAIL_API_KEY";
    private static final String THUMBR_IO_URL = "http://thumbs.app-backend.example/";

    public static String sign(String url) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        String encodedUrl = URLEncoder.encode(url, "UTF-8");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(THUMBR_IO_API_KEY.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(encodedUrl.getBytes("UTF-8"))) {
            signature.append(String.format("%02x", b));
        }
        return THUMBR_IO_URL + signature + "/" + encodedUrl;
    }
}

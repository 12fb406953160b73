/*
 * Wraps a response whose only field, the string under "data", Gson fills for getAbout and
 * getMarketing.
 */
package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonData {
    @Expose
    @SerializedName("data")
    String data;

    public String getData() {
        return data;
    }
}

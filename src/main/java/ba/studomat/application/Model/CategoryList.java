package ba.studomat.application.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The categories as the backend's get_category_index returns them.
 */
public class CategoryList {

    @Expose
    @SerializedName("categories")
    private List<Category> categories;
}

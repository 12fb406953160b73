/*
 * Declares the Retrofit 1 REST calls the app makes against one configured endpoint. Each method
 * maps to an HTTP request, returns void and runs asynchronously, handing the Gson-decoded body
 * (PostList, PostApi, JsonData, DrawerMenu, CategoryList or TagList) to its Callback. Query
 * arguments become URL parameters, while the single form-encoded POST carries its values in the
 * request body.
 */
package ba.studomat.application.Interface;

import ba.studomat.application.Model.CategoryList;
import ba.studomat.application.Model.DrawerModels.DrawerMenu;
import ba.studomat.application.Model.JsonData;
import ba.studomat.application.Model.PostApi;
import ba.studomat.application.Model.PostList;
import ba.studomat.application.Model.TagList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BackendServices {

    /**
     * The count is passed as a String and sent unchanged as the count parameter.
     */
    @GET("/get_posts")
    public void getMainPosts(@Query("count") String count, Callback<PostList> callback);

    /**
     * Both category lookups call the same path and differ only in whether the category is picked
     * by category_id or by category_slug.
     */
    @GET("/get_category_posts")
    public void getPostsByCategoryId(@Query("category_id") String category_id, @Query("count") String count, Callback<PostList> callback);

    @GET("/get_category_posts")
    public void getPostsByCategorySlug(@Query("category_slug") String category_slug, @Query("count") String count, Callback<PostList> callback);

    @GET("/get_posts")
    public void getSliderPosts(@Query("count") String count, @Query("tag") String tag, Callback<PostList> callback);

    /**
     * The parent_children argument goes out under the post_type query key, not under its own name.
     */
    @GET("/get_search_results")
    public void getSearchPosts(@Query("search") String search,@Query("post_type") String parent_children, Callback<PostList> callback);

    @GET("/get_post")
    public void getPost(@Query("id") String id, Callback<PostApi> callback);

    @GET("/get_tag_posts")
    public void getPostsByTag(@Query("tag_slug") String tag_slug, @Query("count") String count, Callback<PostList> callback);

    /**
     * The four values are sent as form fields; Callback<Void> lets the caller learn success or
     * failure but discards any response content.
     */
    @FormUrlEncoded
    @POST("/gcmdata.php")
    void sendGCM(@Field("gcmId") String gcmId, @Field("email") String email, @Field("interests") String interests, @Field("university") String university, Callback<Void> response);

    @GET("/getabout.php")
    public void getAbout(Callback<JsonData> callback);

    @GET("/getmarketing.php")
    public void getMarketing(Callback<JsonData> callback);

    @GET("/getmenu.php")
    public void getDrawerItems(Callback<DrawerMenu> callback);

    @GET("/get_category_index")
    public void getCategories(Callback<CategoryList> callback);

    @GET("/get_tag_index")
    public void getTags(Callback<TagList> callback);

    /**
     * This call and getPrevPostID share a site-scoped path and differ only in sending after or
     * before; number is an int here and is sent as its decimal text.
     */
    @GET("/sites/www.campus-news.example/posts")
    public void getNextPostID(@Query("after") String after, @Query("number") int number, @Query("fields") String fields, Callback<PostList> callback);

    @GET("/sites/www.campus-news.example/posts")
    public void getPrevPostID(@Query("before") String before, @Query("number") int number, @Query("fields") String fields, Callback<PostList> callback);

}

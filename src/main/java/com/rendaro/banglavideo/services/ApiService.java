/*
 * Declares the server's endpoints for Retrofit, which builds a Call for each method that callers
 * enqueue or execute, with the base URL taken from ApiClient. Nearly every path carries a dbname
 * query built at compile time from the name constant, and Retrofit appends each @Query argument
 * after it. For example, getHDVideos(40) requests getHDVideos.php?dbname=songs_bengali&offset=40.
 * Every endpoint is a GET, including those that add, remove or update data, so all inputs travel
 * in the query string. A null argument is left out of the query.
 */
package com.rendaro.banglavideo.services;

import com.rendaro.banglavideo.model.Ad;
import com.rendaro.banglavideo.model.Category;
import com.rendaro.banglavideo.model.CategoryVideo;
import com.rendaro.banglavideo.model.Favourite;
import com.rendaro.banglavideo.model.HomeFragmentModel;
import com.rendaro.banglavideo.model.Setting;
import com.rendaro.banglavideo.model.Stats;
import com.rendaro.banglavideo.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * This field is implicitly public static final, and it must be a compile-time constant because
     * the annotation values are built by concatenating it.
     */
    String name = "songs_bengali";

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    @GET("getHomeFragment.php?dbname=" + name)
    Call<HomeFragmentModel> getHomeFragment(@Query("userid") String userid,
                                            @Query("offset") int offset);

    /**
     * Paging endpoints such as this take an offset that callers advance by the number of items
     * already received, as the trending screen does.
     */
    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid,
                                         @Query("offset") int offset,
                                            @Query("filter") String filter);


    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid,
                                            @Query("offset") int offset,
                                            @Query("filter") String filter);

    /**
     * Returns a single Video, not a list; the notification service calls it with its own package
     * name.
     */
    @GET("getNotificationVideo1.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid, @Query("package") String packageName);

    @GET("getTodaysVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos(@Query("userid") String userid,
                                         @Query("offset") int offset,
                                         @Query("package") String packageName);

    /**
     * Takes no user id, so the same offset and filter give every user the same request.
     */
    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid,
                                         @Query("keyword") String keyword,
                                         @Query("offset") int offset);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    /**
     * Favourite and history lists are scoped by both the user id and the package name.
     */
    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package") String packageName);

    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid,
                                            @Query("offset") int offset, @Query("package") String packageName);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();

    /**
     * This overloads getLatestVideos by parameter list: this one takes a user id and returns a
     * CategoryVideo, while the one above pages a plain list by offset and filter.
     */
    @GET("getLatestVideosByCategory.php?dbname=" + name)
    Call<CategoryVideo> getLatestVideos(@Query("userid") String userid);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,
                                             @Query("categoryid") int categoryid,
                                             @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
                                                     @Query("subcategoryid") int subcategoryid,
                                                     @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getHomeFragment3.php?dbname=" + name)
    Call<CategoryVideo> getCategoryVideos(@Query("userid") String userid);

    /**
     * Returns a Favourite object, the same type as getSuggestedVideos, unlike the ResponseBody
     * returned by addFavouriteVideo and removeFavouriteVideo.
     */
    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoId);

    /**
     * The Java parameter versioncode is sent under the query name count, because the annotation
     * value, not the parameter name, sets the key.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int versioncode);

    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userid,
                            @Query("comment") String comment,
                            @Query("videoid") String videoId);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userid,
                            @Query("review") String review);


    /**
     * Unlike the others, this path does not append the name constant; the name parameter here
     * fills a query called name and is unrelated to that constant.
     */
    @GET("suggestion.php?dbname=")
    Call<ResponseBody> feedback(@Query("name") String name,
                                @Query("mobile") String mobile,
                                @Query("type") String type,
                                @Query("message") String message);

    /**
     * Endpoints returning ResponseBody hand back the raw reply with no conversion, and callers
     * must close it after reading.
     */
    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                     @Query("package") String packageName,
                                     @Query("videoid") String videoId);

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid,
                                           @Query("package") String packageName,
                                           @Query("videoid") String videoId);

    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid,
                                           @Query("package") String packageName,
                                           @Query("videoid") String videoId);

    @GET("removeAllHistoryVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllHistory(@Query("userid") String userid,
                                     @Query("package") String packageName);

    @GET("removeAllFavouriteVideos.php?dbname=" + name)
    Call<ResponseBody> removeAllFavouriteVideos(@Query("userid") String userid,
                                        @Query("package") String packageName);


    @GET("updateUserName.php?dbname=" + name)
    Call<ResponseBody> updateUserName(@Query("userid") String userid,
                                        @Query("name") String username);

    /**
     * Sends the user id under uid instead of userid, as updateRatingFeedback also does.
     */
    @GET("getAdsForVideoApp2.php?dbname=" + name)
    Call<Ad> getAds(@Query("uid") String userid, @Query("package") String packageName);

    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid,
                                       @Query("videoid") String videoId,
                                       @Query("categoryid") int categoryId,
                                       @Query("package") String packageName);

    @GET("getTodaysVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getTodaysVideos2(@Query("userid") String userid,
                                           @Query("offset") int offset,
                                           @Query("package") String packageName);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid,
                                 @Query("catid") String catid);

    /**
     * Takes no arguments; the reply fills the read-only Stats counts.
     */
    @GET("getStats.php?dbname=" + name)
    Call<Stats> getStats();

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

    /**
     * Retrofit builds the query in parameter order, so here reason comes first and userid last.
     */
    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason,
                                  @Query("videoid") String videoId,
                                  @Query("userid") String userid);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    /**
     * This is the only path with no dbname query at all, so the request carries just uid, package
     * and feedback.
     */
    @GET("updateRatingFeedback.php")
    Call<ResponseBody> updateRatingFeedback(@Query("uid") String userid,
                                            @Query("package") String packageName,
                                            @Query("feedback") String feedback);


}

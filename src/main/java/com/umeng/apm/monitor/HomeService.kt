package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The home screen's service: feeds, praise, favourites, shares, collections (topics) and their staff,
 * courses. Every call posts a JSON body and answers the server's JSON envelope.
 */
interface HomeService {
    /** collection_id, manager_id */
    @POST("collection/manager/add")
    fun addCollectionManager(@Body body: JSONObject): Observable<JSONObject>

    /** collection_id, manager_id */
    @POST("collection/manager/remove")
    fun removeCollectionManager(@Body body: JSONObject): Observable<JSONObject>

    /** collection_id, commentator_id */
    @POST("collection/commentator/add")
    fun addCollectionCommentator(@Body body: JSONObject): Observable<JSONObject>

    /** collection_id, commentator_id */
    @POST("collection/commentator/remove")
    fun removeCollectionCommentator(@Body body: JSONObject): Observable<JSONObject>

    @POST("collection/members")
    fun getCollectionMembers(@Body body: JSONObject): Observable<JSONObject>

    @POST("collection/members")
    fun loadCollectionMembers(@Body body: JSONObject): Observable<JSONObject>

    @POST("collection/discover/feeds")
    fun collectionDiscoverFeeds(@Body body: JSONObject): Observable<JSONObject>

    @POST("collection/discover/user")
    fun collectionDiscoverUser(@Body body: JSONObject): Observable<JSONObject>

    /** remove_followed, ids */
    @POST("collection/recently-visited")
    fun collectionRecentlyVisited(@Body body: JSONObject): Observable<JSONObject>

    @POST("collection/discover/config")
    fun collectionDiscoverConfig(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/fav/add")
    fun addFav(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/fav/remove")
    fun removeFav(@Body body: JSONObject): Observable<JSONObject>

    /** user_id, page_size, last_list_id, need_decode */
    @POST("works/fav/list")
    fun getFavList(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/share")
    fun share(@Body body: JSONObject): Observable<JSONObject>

    @POST("article/share")
    fun shareArticle(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/delete")
    fun deleteWork(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/praise")
    fun praise(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/praise/cancel")
    fun cancelPraise(@Body body: JSONObject): Observable<JSONObject>

    @POST("article/praise")
    fun praiseArticle(@Body body: JSONObject): Observable<JSONObject>

    @POST("article/praise/cancel")
    fun cancelArticlePraise(@Body body: JSONObject): Observable<JSONObject>

    /** mask_id, works_type */
    @POST("works/praise")
    fun O(@Body body: JSONObject): Observable<JSONObject>

    /** mask_id, works_type */
    @POST("works/praise/cancel")
    fun N(@Body body: JSONObject): Observable<JSONObject>

    @POST("feeds/unlike")
    fun unlike(@Body body: JSONObject): Observable<JSONObject>

    /** type, page */
    @POST("feeds/hot")
    fun n(@Body body: JSONObject): Observable<JSONObject>

    @POST("feeds/selected/banner")
    fun getSelectedBanner(@Body body: JSONObject): Observable<JSONObject>

    @POST("feeds/photography/banner")
    fun getPhotographyBanner(@Body body: JSONObject): Observable<JSONObject>

    /** owner_id, last_created_at, page_size */
    @POST("user/following")
    fun loadFollowing(@Body body: JSONObject): Observable<JSONObject>

    /** teacher_user_id, page, page_size */
    @POST("course/teacher/list")
    fun aL(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/live/list")
    fun getCourseLiveList(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/live/checkin")
    fun setCourseLivingCheckin(@Body body: JSONObject): Observable<JSONObject>

    @POST("course/live/checkout")
    fun setCourseLivingCheckout(@Body body: JSONObject): Observable<JSONObject>

    /** content_type, mask_id, ... */
    @POST("works/vote")
    fun vote(@Body body: JSONObject): Observable<JSONObject>

    @POST("video/channel/stream")
    fun videoStream(@Body body: JSONObject): Observable<JSONObject>

    @POST("works/report")
    fun reportContent(@Body body: JSONObject): Observable<JSONObject>

    @POST("video/report-stay")
    fun reportStay(@Body body: JSONObject): Observable<JSONObject>

    @POST("article/report-complete-visited")
    fun reportCompleteVisited(@Body body: JSONObject): Observable<JSONObject>
}

package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Short video and works comment endpoints: feed, detail, praise, comments, share and settings. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface ShortVideoService {

    /** from shortVideoShare */
    @POST("video/share/count")
    Observable<JSONObject> A(@Body Object body);

    /** from doRefresh, onLoadMore */
    @POST("video/feed")
    Observable<JSONObject> a(@Body Object body);

    /** from loadCommentData */
    @POST("video/comments/hot")
    Observable<JSONObject> B(@Body Object body);

    /** author_id, last_list_id, container_id: the next videos of a column (container). */
    @POST("video/column/list")
    Observable<JSONObject> m(@Body Object body);

    /** max_list_id: the next page of the favourite videos. */
    @POST("video/fav/list")
    Observable<JSONObject> n(@Body Object body);

    /** Makes a short video of uploaded files (url, cover_url, size, description, privacy, container). */
    @POST("video/publish")
    Observable<JSONObject> publish(@Body Object body);

    /** from loadCommentData, loadVideoInfo */
    @POST("video/comments")
    Observable<JSONObject> b(@Body Object body);

    /** from getApi */
    @POST("video/detail")
    Observable<JSONObject> c(@Body Object body);

    /** from addPraise, shortVideoPraiseAdd */
    @POST("video/praise")
    Observable<JSONObject> d(@Body Object body);

    /** from deletePraise, shortVideoPraiseDelete */
    @POST("video/unpraise")
    Observable<JSONObject> e(@Body Object body);

    /** from postComment, shortVideoCommentAdd */
    @POST("video/comment/add")
    Observable<JSONObject> h(@Body Object body);

    /** from shortVideoShare */
    @POST("video/share")
    Observable<JSONObject> i(@Body Object body);

    /** from modifyVideoPrivacyToPublic, shortVideoUpdate, updateVideoSetting */
    @POST("video/setting/update")
    Observable<JSONObject> l(@Body Object body);

    /** from onComplete, uploadFeedUV */
    @POST("video/feed/uv")
    Observable<JSONObject> o(@Body Object body);

    /** from getVideoInfo, updateSetting */
    @POST("video/info")
    Observable<JSONObject> r(@Body Object body);

    /** from shortVideoPraiseAdd */
    @POST("video/praise/add")
    Observable<JSONObject> s(@Body Object body);

    /** from shortVideoPraiseDelete */
    @POST("video/praise/delete")
    Observable<JSONObject> t(@Body Object body);

    /** from worksAddComment */
    @POST("works/comment/add")
    Observable<JSONObject> u(@Body Object body);

    /** from loadCommentData, loadCommentMoreData */
    @POST("works/comments")
    Observable<JSONObject> w(@Body Object body);

    /** from worksUnlikeComment */
    @POST("works/comment/unlike")
    Observable<JSONObject> x(@Body Object body);

    /** from worksLikeComment */
    @POST("works/comment/like")
    Observable<JSONObject> y(@Body Object body);

    /** from worksDeleteComment */
    @POST("works/comment/delete")
    Observable<JSONObject> z(@Body Object body);
}

package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Article and works endpoints: publish, favourites, containers (folders), video removal and unblock requests. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface ArticleWorksApi {

    /** from doFav, doFavorite */
    @POST("works/favorite/add")
    Observable<JSONObject> A(@Body Object body);

    /** from doFav, doFavorite */
    @POST("works/favorite/cancel")
    Observable<JSONObject> B(@Body Object body);

    /** from parseLink, submitLink */
    @POST("article/reprint")
    Observable<JSONObject> b(@Body Object body);

    /** from reqUnblockStatus */
    @POST("article/unblock/status")
    Observable<JSONObject> C(@Body Object body);

    /** from submitUnblockDetail */
    @POST("article/unblock/submit")
    Observable<JSONObject> D(@Body Object body);

    /** from publishArticle */
    @POST("article/create")
    Observable<JSONObject> d(@Body Object body);

    /** from publishArticle */
    @POST("article/update")
    Observable<JSONObject> e(@Body Object body);

    /** from doPublishArticle, publishArticle */
    @POST("article/publish")
    Observable<JSONObject> f(@Body Object body);

    /** from onError */
    @POST("works/container/move")
    Observable<JSONObject> g(@Body Object body);

    /** from reportShare */
    @POST("article/share")
    Observable<JSONObject> h(@Body Object body);

    /** from requestArticleInfo */
    @POST("article/info")
    Observable<JSONObject> i(@Body Object body);

    /** from addContainer */
    @POST("works/container/add")
    Observable<JSONObject> l(@Body Object body);

    /** from deleteContainer */
    @POST("works/container/delete")
    Observable<JSONObject> m(@Body Object body);

    /** from requestMaskData */
    @POST("article/mask-data")
    Observable<JSONObject> r(@Body Object body);

    /** from doRemoveVideo, shortVideoDelete */
    @POST("video/delete")
    Observable<JSONObject> u(@Body Object body);

    /** from recoveryVideo */
    @POST("video/recover")
    Observable<JSONObject> v(@Body Object body);

    /** from queryTopic */
    @POST("topic/query")
    Observable<JSONObject> w(@Body Object body);

    /** from doForceRemoveVideo */
    @POST("video/delete/force")
    Observable<JSONObject> x(@Body Object body);

    /** from changeContainer, removeCurContainer */
    @POST("works/container/remove")
    Observable<JSONObject> y(@Body Object body);

    /** mask_id, last_id: the rewards an article received (MineRewardModel). */
    @POST("user/rewards")
    Observable<JSONObject> getRewardList(@Body Object body);

}

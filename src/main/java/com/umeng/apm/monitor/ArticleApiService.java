package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Article and album endpoints of the editor and the mine pages. Every call posts a JSON body and
 * answers the server's JSON envelope (code, msg, data).
 */
public interface ArticleApiService {

    @POST("works/favorite/add")
    Observable<JSONObject> addFavorite(@Body Object body);

    @POST("works/favorite/cancel")
    Observable<JSONObject> cancelFavorite(@Body Object body);

    @POST("album/delete/force")
    Observable<JSONObject> deleteAlbumForce(@Body Object body);

    @POST("album/delete")
    Observable<JSONObject> deleteAlbumRemote(@Body Object body);

    @POST("album/recover")
    Observable<JSONObject> recoverAlbum(@Body Object body);

    @POST("article/fetch")
    Observable<JSONObject> fetchArticle(@Body Object body);

    @POST("article/origin")
    Observable<JSONObject> getArticleOrigin(@Body Object body);

    @POST("article/cover/update")
    Observable<JSONObject> updateCover(@Body Object body);

    @POST("article/setting/update")
    Observable<JSONObject> updateSetting(@Body Object body);

    @POST("user/rewards")
    Observable<JSONObject> getRewardList(@Body Object body);

    @POST("mine/articles/search")
    Observable<JSONObject> searchMineArticles(@Body Object body);
}

package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Comment endpoints of articles and works: list, add, remove, like. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface WorksCommentApi {

    /** from addComment, articleCommentLike */
    @POST("article/comment/like")
    Observable<JSONObject> a(@Body Object body);

    /** from articleCommentUnLike, deleteComment */
    @POST("article/comment/unlike")
    Observable<JSONObject> b(@Body Object body);

    /** from loadDataMore, loadDataNew */
    @POST("comments/list")
    Observable<JSONObject> c(@Body Object body);

    /** from doAddComment */
    @POST("works/comment/add")
    Observable<JSONObject> d(@Body Object body);

    /** from commentLoadMore, getDetailComments */
    @POST("works/comments")
    Observable<JSONObject> e(@Body Object body);

    /** from onError, worksCommentLike */
    @POST("works/comment/like")
    Observable<JSONObject> g(@Body Object body);

    /** from doPraiseComment, worksCommentUnLike */
    @POST("works/comment/unlike")
    Observable<JSONObject> h(@Body Object body);

    /** from doRemoveComment */
    @POST("works/comment/remove")
    Observable<JSONObject> i(@Body Object body);
}

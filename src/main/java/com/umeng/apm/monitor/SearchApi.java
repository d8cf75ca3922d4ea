package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Search endpoints of users and topics. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface SearchApi {

    /** from loadMoreSearchList, loadmore, search */
    @POST("search/users")
    Observable<JSONObject> a(@Body Object body);

    /** from suggest */
    @POST("search/suggest")
    Observable<JSONObject> b(@Body Object body);

    /** from the search page's result lists (ResultListModel.search): articles, users and topics of a keyword */
    @POST("search")
    Observable<JSONObject> c(@Body Object body);

    /** from the search page's home (SearchHomeModel): the hot topics */
    @POST("search/hot")
    Observable<JSONObject> d(@Body Object body);
}

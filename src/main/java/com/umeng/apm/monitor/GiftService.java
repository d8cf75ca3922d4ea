package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Gift, order and payment endpoints (flowers given to works, membership orders) and binding a
 * social account. Every call posts a JSON body.
 */
public interface GiftService {

    @POST("gift/packages")
    Observable<JSONObject> getGiftPkgList(@Body Object body);

    @POST("gift/faq")
    Observable<JSONObject> getGiftFaq(@Body Object body);

    @POST("gift/order/create")
    Observable<JSONObject> createGiftOrder(@Body Object body);

    @POST("gift/give")
    Observable<JSONObject> giveGift(@Body Object body);

    @POST("order/create")
    Observable<JSONObject> createOrder(@Body Object body);

    @POST("order/pay-result/upload")
    Observable<JSONObject> uploadPayResult(@Body Object body);

    @POST("order/pay-result")
    Observable<JSONObject> queryPayResult(@Body Object body);

    @POST("user/sns/bind")
    Observable<JSONObject> bindSns(@Body Object body);
}

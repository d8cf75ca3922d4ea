package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.appold.PayRedirectResponse;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The payment requests of the web pages: the pay page to open for an order, and the result of a
 * payment. The answer is the server's envelope; code 1000 is success, any other code (or a network
 * error, -1) goes to the callback's a(code).
 */
public class axq {

    interface PayApi {
        /** The page's order data: the redirect urls of the payment (redirect_urls). */
        @POST("pay/redirect")
        Observable<JSONObject> redirect(@Body JSONObject body);

        /** trade_no, state (1 success, 2 failure, 3 cancelled), pay_type */
        @POST("pay/result")
        Observable<JSONObject> result(@Body JSONObject body);
    }

    private static PayApi api() {
        return MPApplication.getInstance().appComponent().api().a(PayApi.class);
    }

    /** Reports how the payment of a trade ended. */
    public static void a(String tradeNo, int state, int payType, axl.a_2<BaseBean> callback) {
        JSONObject body = new JSONObject();
        body.put("trade_no", tradeNo);
        body.put("state", state);
        body.put("pay_type", payType);
        send(api().result(body), BaseBean.class, callback);
    }

    /** Asks where to pay for the order the page describes (its JSON). */
    public static void a(String data, axl.a_2<PayRedirectResponse> callback) {
        JSONObject body;
        try {
            body = JSON.parseObject(data);
        } catch (Exception e) {
            body = null;
        }
        send(api().redirect(body == null ? new JSONObject() : body), PayRedirectResponse.class, callback);
    }

    private static <T> void send(Observable<JSONObject> request, Class<T> type, axl.a_2<T> callback) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(json -> {
            int code = json.getIntValue("code");
            if (code != 1000) {
                callback.a(code);
                return;
            }
            JSONObject data = json.getJSONObject("data");
            callback.a(JSON.toJavaObject(data == null ? json : data, type));
        }, error -> callback.a(-1));
    }
}

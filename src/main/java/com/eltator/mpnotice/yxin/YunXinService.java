package com.eltator.mpnotice.yxin;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ImUserSign;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Asks the app server for the signed-in user's IM account: the server answers the account's sign (the IM login
 * token), which YunXinHelper stores and logs in with.
 */
public final class YunXinService {
    private static final YunXinService INSTANCE = new YunXinService();

    private YunXinService() {
    }

    public static YunXinService getInstance() {
        return INSTANCE;
    }

    /** refresh asks the server for a new sign rather than the one it gave before. */
    public void requestAccount(final AccountCallback callback, boolean refresh) {
        JSONObject params = new JSONObject();
        params.put("user_id", bct.a().i());
        params.put("token", bct.a().j());
        params.put("refresh", refresh ? 1 : 0);
        MPApplication.getInstance().getAppComponent().api().a(ays.class)
                .t(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResultTransformer<JSONObject>(false))
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        JSONObject data = result.containsKey("data") ? result.getJSONObject("data") : result;
                        callback.onSuccess(data == null ? null : data.toJavaObject(ImUserSign.class));
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface AccountCallback {
        void onSuccess(ImUserSign userSign);

        void onFailure(Throwable t);
    }
}

/*
 * Issues two topic network requests and reports their outcome through Callback2. Each subscription
 * is added to the caller's CompositeDisposable, so disposing it cancels pending requests.
 * requestTopic runs on the IO scheduler, delivers on the main thread and passes the CollectionList
 * through. queryTopic unwraps the data object from its JSON response.
 */
package com.eltator.ivwen.service;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.other.CollectionList;
import com.eltator.mpfoundation.net.ApiResponseTransformer;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ArticleWorksApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class TopicService {
    /**
     * onSuccess receives a CollectionList from requestTopic and a JSONObject from queryTopic, so
     * callers must cast according to which request they made.
     */
    public interface Callback2 {
        void onFailure(Throwable th);

        void onSuccess(Object obj);
    }

    public void requestTopic(Map<String, Object> param, final CompositeDisposable compositeDisposable, final Callback2 callback) {
        // Network work is subscribed on the IO scheduler and results are observed on the main
        // thread. The response transformer is applied after that switch.
        ServiceLocator.getInstance().getApi().topicArticles(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(new ApiResponseTransformer<>(true)).subscribe(new Observer<CollectionList>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            public void handleResult(CollectionList collectionList) {
                Callback2 callback2 = callback;
                // A null callback is allowed. Results are then dropped, and errors are only
                // logged.
                if (callback2 != null) {
                    callback2.onSuccess(collectionList);
                }
            }

            @Override
            public void onNext(CollectionList value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                AppLog.d("TopicService", e.getMessage());
                Callback2 callback2 = callback;
                if (callback2 != null) {
                    callback2.onFailure(e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void queryTopic(JSONObject json, final CompositeDisposable compositeDisposable, final Callback2 callback) {
        // Unlike requestTopic, this chain sets no schedulers of its own. It uses
        // ApiResultTransformer with false instead of ApiResponseTransformer.
        MPApplication.getInstance().appComponent().api().a(ArticleWorksApi.class).w(json).compose(new ApiResultTransformer<>(false)).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            public void handleResult(JSONObject response) {
                // A response whose data key holds an object passes that inner object to onSuccess.
                // If data is absent, neither onSuccess nor onFailure is called.
                JSONObject jsonObject = response.getJSONObject("data");
                if (jsonObject != null && callback != null) {
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onNext(JSONObject response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}

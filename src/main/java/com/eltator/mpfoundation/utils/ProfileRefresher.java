/*
 * Fetches profile data on the io scheduler and, when the fetch succeeds, posts an empty
 * RefreshEvent on the default EventBus so subscribers can reload. Errors are only printed. The
 * instance is created lazily with double-checked locking, and the permission helper is a static
 * pass-through.
 */
package com.eltator.mpfoundation.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.permission.PermissionRequest;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ProfileRefresher {


    /**
     * Carries no data; subscribers must fetch what they need themselves.
     */
    public static class RefreshEvent {

    }


    private static ProfileRefresher instance;

    private ProfileRefresher() {
    }

    public static ProfileRefresher getInstance() {
        if (ProfileRefresher.instance == null) {
            synchronized (ProfileRefresher.class) {
                if (ProfileRefresher.instance == null) {
                    ProfileRefresher.instance = new ProfileRefresher();
                }
            }
        }
        return ProfileRefresher.instance;
    }

    public boolean refreshing = false;


    public void refresh(){
        ApiClient.Companion.request().subscribeOn(Schedulers.io()).
                subscribe(new MaybeObserver<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        postRefreshEvent(jsonObject);
                    }
                    // The fetched JSON is not passed on; only the fact of success is posted.
                    public void postRefreshEvent(JSONObject jsonObject)
                    {
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * The activity is passed on as a plain Context.
     */
    public static void requestPermission(Activity activity){
        PermissionRequest.request((Context) activity);
    }

}

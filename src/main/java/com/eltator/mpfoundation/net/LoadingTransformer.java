/*
 * Adds progress-HUD side effects to an Observable by hooking doOnSubscribe, doOnComplete,
 * doOnError and doOnDispose, without changing the items or errors that pass through. The HUD
 * reference lives in a field that showLoading sets and hideLoading reads, so each transformer
 * instance tracks one HUD at a time.
 */
package com.eltator.mpfoundation.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.mpui.kprogresshud.KProgressHUD;
import com.umeng.apm.monitor.LoadingHudHelper;
import com.umeng.apm.monitor.RxAction;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Shows a progress HUD on subscribe and hides it when the stream completes, errors or is disposed.
 */
public class LoadingTransformer<T> implements ObservableTransformer<T, T> {

    private Context context = null;
    private String message = null;
    /**
     * Overwritten on each subscribe; if one transformer serves overlapping subscriptions, hide
     * calls act on the HUD from the latest showLoading.
     */
    private KProgressHUD progressHud = null;
    private boolean showProgress = true;

    public LoadingTransformer(Context context) {
        this.context = context;
    }

    public LoadingTransformer(Context context, String message) {
        this.context = context;
        this.message = message;
    }


    @Override
    public ObservableSource apply(Observable<T> upstream) {
        // When showProgress is false, the upstream is returned unchanged and no HUD hooks are
        // attached.
        return showProgress ? upstream.doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object disposable) throws Exception {
                showLoading();
            }
        }).doOnComplete(new RxAction() {
            @Override
            public void run() throws Exception {
                hideLoading();
            }
        }).doOnError(new Consumer() {
            @Override
            public void accept(Object e) throws Exception {
                hideLoading();
            }
        }).doOnDispose(new RxAction() {
            @Override
            public void run() throws Exception {
                hideLoading();
            }
        }) : upstream;
    }


    private void showLoading() {
        // A finishing activity gets no new HUD, so progressHud keeps its previous value, which the
        // later hide call still receives. A non-Activity context skips this check.
        if (context != null && context instanceof Activity &&
                ((Activity) context).isFinishing()) {
            return;
        }

        // A null or empty message falls back to the fixed default loading text.
        progressHud = LoadingHudHelper.b(context, !TextUtils.isEmpty(message) ? message : "加载中…");
    }


    private void hideLoading() {
        LoadingHudHelper.a(progressHud);
    }
}

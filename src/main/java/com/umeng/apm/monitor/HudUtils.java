/*
 * Static helpers that build KProgressHUD dialogs: icon-and-label notices that hide themselves
 * after a fixed delay, and loading indicators that stay until handed to dismissHud. Each show and
 * dismiss goes through MainThreadHandler.runOnMainThread. The timed hide uses an RxJava timer
 * subscribed on the io scheduler and observed on the Android main thread, and it runs the optional
 * OnCompleteListener after the dismiss. The loading helpers fall back to a default label when the
 * caller's text is null or empty.
 */
package com.umeng.apm.monitor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eltator.mpfoundation.utils.MainThreadHandler;
import com.eltator.mpui.R;
import com.eltator.mpui.kprogresshud.KProgressHUD;

import java.util.concurrent.TimeUnit;

public class HudUtils {

    private static int hudStyle;
    /**
     * Milliseconds a success or warning notice stays visible before the timer hides it.
     */
    private static int hudDelayMillis = 1500;
    /**
     * Fallback label for the loading helpers; TextUtils.isEmpty treats null and the empty string
     * the same, so both get it.
     */
    private static String loadingText;
    public interface OnCompleteListener {
        void onComplete();
    }

    static {
        loadingText = "正在加载…";
    }

    public static void showSuccess(Context context, String text, OnCompleteListener listener) {
        showHud(context, text, R.drawable.ic_hud_success, listener);
    }

    public static void showWarning(Context context, String text, OnCompleteListener listener) {
        showHud(context, text, R.drawable.ic_hud_warning, listener);
    }

    public static void showMessage(Context context, String text) {
        showWarning(context, text, null);
    }

    /**
     * A finishing Activity gets no notice at all; non-Activity contexts skip this check and always
     * proceed.
     */
    private static void showHud(Context context, String text, int drawableRes, OnCompleteListener listener) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);

        // Not cancellable, so only the timer below closes this notice.
        final KProgressHUD hud = KProgressHUD.create(context)
                .setCancellable(false)
                .setCustomView(imageView)
                .setLabel(text);
        // Posted to the main thread, so the notice may appear slightly after this method returns.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hud.show();
            }
        });

        // hide the hud after the delay
        io.reactivex.Observable.timer(hudDelayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) throws Exception {
                        // The raw Consumer receives Object, so the timer's single Long tick is
                        // cast back before being passed on.
                        onTimeout((Long) value);
                    }

                    public void onTimeout(Long aLong)
                            throws Exception {
                        // The listener runs only after the dismiss; for showSuccess that is about
                        // 1500 ms after the call.
                        hud.dismiss();
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });

    }

    /**
     * Returns the hud at once even though show may still be pending on the main thread; the caller
     * keeps it to pass to dismissHud.
     */
    public static KProgressHUD createLoading(Context context, String text) {
        final KProgressHUD hud = KProgressHUD.a(context)
                .a(TextUtils.isEmpty(text) ? loadingText : text);
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hud.show();
            }
        });
        return hud;
    }

    /**
     * Same as createLoading except setCancellable(false), so the user cannot close it and the
     * caller must dismiss it.
     */
    public static KProgressHUD createNonCancelableLoading(Context context, String text) {
        final KProgressHUD hud = KProgressHUD.a(context)
                .setCancellable(false)
                .a(TextUtils.isEmpty(text) ? loadingText : text);
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hud.show();
            }
        });
        return hud;
    }

    public static void dismissHud(final KProgressHUD hud) {
        // A null hud is ignored, and dismissal is scheduled only when hud.b() returns true at the
        // moment of the call.
        if (null != hud && hud.b()) {
            MainThreadHandler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    hud.dismiss();
                }
            });
        }
    }

    /**
     * Passes null text, so the label falls back to loadingText.
     */
    public static KProgressHUD createDefaultLoading(Context context) {
        return createLoading(context, null);
    }
}

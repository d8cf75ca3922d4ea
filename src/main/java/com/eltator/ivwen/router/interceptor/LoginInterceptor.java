/*
 * Route interceptor that decides whether a navigation must wait for the user to sign in. It first
 * logs any growth-login payload in the extras and marks routes with custom animations. It then
 * checks the postcard's extra flags and bct state. If sign-in is needed, it opens the login screen
 * for a result on the top activity's UI thread. After login the route continues only on RESULT_OK;
 * it is interrupted on other results, on errors, or at once when no top activity exists.
 */
package com.eltator.ivwen.router.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.router.service.ContextService;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {
    }

    @Override
    public void process(final Postcard postcard, final InterceptorCallback callback) {
        boolean loginRequired = false;
        // Extras handling is best effort. Any exception, such as fastjson failing to parse a
        // malformed growthLoginData string, is swallowed, and the animation flag below is then
        // skipped.
        if (!(postcard == null || postcard.getExtras() == null)) {
            try {
                if (postcard.getExtras().containsKey("growthLoginData")) {
                    String data = postcard.getExtras().getString("growthLoginData", "");
                    JSONObject growthLoginToJson = JSON.parseObject(data);
                    // The payload is tracked only if it is non-empty and parses to a JSON object.
                    // The raw string, not the parsed object, is what gets sent.
                    if (!(TextUtils.isEmpty(data) || growthLoginToJson == null)) {
                        GrowthEventTracker.a().a("login", "login_click", data);
                    }
                }
                // -1 means an animation was not set. newanim is recorded only when both the enter
                // and the exit animation are set.
                if (!(-1 == postcard.getEnterAnim() || -1 == postcard.getExitAnim())) {
                    postcard.getExtras().putBoolean("newanim", true);
                }
            } catch (Exception e) {
            }
        }
        // Routes whose extra flags stay within 0xfe need a logged-in user
        if (((postcard.getExtra() | 0xfe) == 254) && bct.a().z()) {
            // For example, extra 0 or 2 gives 0xfe and can require login. Extra 1 gives 0xff and
            // extra 256 gives 0x1fe, so those routes pass straight through. bct.a().z() must also
            // be true.
            loginRequired = true;
        }
        if (!loginRequired) {
            callback.onContinue(postcard);
            return;
        }
        // The top activity serves both as the Intent's context and as the host that receives the
        // login result.
        final ContextService contextService = (ContextService) ARouter.getInstance().build("/foundation/context").navigation();
        // With no activity to host a result, the login route is opened as a plain navigation. The
        // original navigation is interrupted instead of being resumed later.
        if (contextService == null || contextService.getTopActivity() == null) {
            ARouter.getInstance().build("/account/mainlogin").navigation();
            callback.onInterrupt(null);
            return;
        }
        // Starting the activity and subscribing to its result happen on the UI thread, because
        // ARouter may call process from a worker thread.
        contextService.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The login activity is looked up by class name via reflection. The checked
                    // exception this can throw is caught by the surrounding catch.
                    final Intent intent = new Intent(contextService.getTopActivity(), Class.forName("com.eltator.mplogin.ui.MainLoginActivity"));
                    intent.putExtra("newanim", true);
                    if (!(postcard == null || postcard.getExtras() == null)) {
                        // Passes the same growth payload on to the login screen, defaulting to an
                        // empty string.
                        intent.putExtra("growthLoginData", postcard.getExtras().getString("growthLoginData", ""));
                    }
                    new AvoidOnResultHelper(contextService.getTopActivity()).startForResult(intent).subscribe(new Observer<ActivityResult>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        public void handleResult(ActivityResult value) {
                            // -1 is Activity.RESULT_OK, so a successful login resumes the original
                            // route. A cancel or any other result code interrupts it.
                            if (value.getResultCode() == -1) {
                                callback.onContinue(postcard);
                            } else {
                                callback.onInterrupt(null);
                            }
                        }

                        @Override
                        public void onNext(ActivityResult value) {
                            handleResult(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // An error from the result stream also interrupts the route, so
                            // navigation does not hang waiting for a result.
                            callback.onInterrupt(null);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

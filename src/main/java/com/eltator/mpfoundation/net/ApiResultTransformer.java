/*
 * Applies the same success/failure split as ApiResponseTransformer, but to raw fastjson JSONObject
 * responses read by key. handleResponse passes values whose "code" is 1000 or listed through
 * setIgnoredCodes, and turns the rest into MPApiThrowable errors. A response whose data object has
 * popup set to 1 skips dispatchError and errors downstream directly. Upstream errors become code
 * 9004. The showPopup flag and ignoredCodes list are fields read at each emission, so one
 * instance's settings apply to every stream it is composed into.
 */
package com.eltator.mpfoundation.net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.ActivityHolder;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mine.MPUserService;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ConfigStore;

import io.reactivex.Observable;
import io.reactivex.ObservableOperator;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class ApiResultTransformer<T extends JSONObject> implements ObservableTransformer<T, T> {

    private boolean showPopup = false;
    /**
     * Stays null until setIgnoredCodes is called with at least one code; while it is null, only
     * 1000 counts as success.
     */
    private List<Integer> ignoredCodes = null;

    public ApiResultTransformer() {

    }

    public ApiResultTransformer(boolean showPopup) {
        this.showPopup = showPopup;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.lift(new ObservableOperator<T, T>() {
            @Override
            public Observer<? super T> apply(final Observer<? super T> observer) throws Exception {
                return new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T value) {
                        handleResponse(value);
                    }

                    public void handleResponse(T object) {
                        try {
                            // If the key is absent, getInteger returns null and the == 1000
                            // unboxing throws, which the catch turns into error 9003.
                            Integer code = object.getInteger("code");
                            // Example: after setIgnoredCodes(2001), a body with code 2001 is
                            // emitted through onNext like a success, and the subscriber handles
                            // it.
                            if (code == 1000 || (ignoredCodes != null && ignoredCodes.contains(code))) {
                                observer.onNext(object);
                            } else {
                                //弹层提示
                                if (object.get("data") instanceof JSONObject &&
                                        object.getJSONObject("data").getIntValue("popup") == 1) {
                                    if (showPopup) {
                                        // The popup text comes from ConfigStore.a().b().get(code,
                                        // ""); an empty result makes ErrorToast.showToastMessage
                                        // return without showing anything.
                                        String msg = ConfigStore.a().b().get(code, "");
                                        ErrorToast.showToast(ActivityHolder.ActivityStack.getCurrentActivity(), msg);
                                    }
                                    // This path calls observer.onError directly, so a popup
                                    // response with code 1006 neither clears login state nor
                                    // navigates to logout.
                                    observer.onError(new MPApiThrowable(object.getInteger("code")));
                                } else {
                                    // containsKey is true even when msg maps to null, so the
                                    // two-argument constructor can receive a null msg.
                                    if (object.containsKey("msg")) {
                                        dispatchError(observer, new MPApiThrowable(object.getInteger("code"), object.getString("msg")));
                                    } else {
                                        dispatchError(observer, new MPApiThrowable(object.getInteger("code")));
                                    }

                                }
                            }
                        } catch (Exception e) {
                            dispatchError(observer, new MPApiThrowable(9003));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whatever the upstream error was, downstream always receives 9004; the
                        // original message goes only to AppLog.d, after onError.
                        try {
                            if (showPopup) {
                                ErrorToast.showErrorCode(MPApplication.instance.getContext(), 9004);
                            }
                            MPApiThrowable mpApiThrowable = new MPApiThrowable(9004);
                            observer.onError(mpApiThrowable);
                            AppLog.d("RestfulApi:Api:Error", e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                };
            }
        });
    }


    /**
     * 请求失败统一处理
     */
    private void dispatchError(Observer<? super T> observer, MPApiThrowable throwable) {

        try {
            //需要退出登录
            if (throwable.getErrorCode() == 1006) {
                MPUserService.Companion.clearLoginState();

                ARouter.getInstance()
                        .build("/user/logout")
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation();
                // Returning here means the subscriber gets no terminal event for this response.
                return;
            }
            //显示提示
            if (showPopup) {
                // The text shown is the code-derived message from MPApiThrowable, not the server
                // msg, and the context argument is not used by ErrorToast.showToast.
                ErrorToast.showToast(MPApplication.instance.getContext(), throwable.getMessage());
            }

            observer.onError(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置忽略的code，请求成功之后需要做自定义处理就通过这里来设置
     *
     * @param codes 忽略的error code
     */
    public void setIgnoredCodes(Integer... codes) {
        // A call with no arguments keeps whatever list was set earlier instead of clearing it.
        if (codes.length == 0) return;

        // Arrays.asList wraps the varargs array, so if a caller passes its own Integer[] and later
        // changes it, the ignored set changes too.
        ignoredCodes = Arrays.asList(codes);
    }

}

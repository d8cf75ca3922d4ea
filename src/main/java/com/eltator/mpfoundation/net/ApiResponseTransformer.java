/*
 * Wraps an RxJava Observable of BaseBean responses so that only code 1000 reaches downstream
 * onNext, and other outcomes become MPApiThrowable errors. apply lifts an Observer that passes
 * subscribe and complete through unchanged, routes each value through handleResponse, and replaces
 * any upstream error with code 9004. Non-1000 codes go to dispatchError, which reads the same
 * showToast flag as onError and handles 1006 by clearing login state instead of signalling
 * downstream.
 */
package com.eltator.mpfoundation.net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mine.MPUserService;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;
import com.umeng.apm.monitor.AppLog;

import io.reactivex.ObservableOperator;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ApiResponseTransformer<T extends BaseBean> implements ObservableTransformer<T, T> {
    /**
     * When true, failures also show a toast through ErrorToast; the no-arg constructor leaves it
     * false.
     */
    private boolean showToast = false;

    public ApiResponseTransformer() {

    }

    public ApiResponseTransformer(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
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

                    public void handleResponse(T response) {
                        try {
                            // Any exception here, such as a null response, is caught below and
                            // reported as 9003 instead of escaping onNext.
                            if (response.code == 1000) {
                                observer.onNext(response);
                            } else {
                                // A null or empty msg uses the one-argument MPApiThrowable; in
                                // both cases getMessage comes from the code, and the server msg is
                                // kept only in the msg field.
                                if (response.msg != null && !response.msg.isEmpty()) {
                                    dispatchError(observer, new MPApiThrowable(response.code, response.msg));
                                } else {
                                    dispatchError(observer, new MPApiThrowable(response.code));
                                }
                            }
                        } catch (Exception e) {
                            dispatchError(observer, new MPApiThrowable(9003));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (showToast) {
                                ErrorToast.showErrorCode(MPApplication.instance.getContext(), 9004);
                            }
                            // The upstream throwable is dropped; only its message is logged, after
                            // downstream has received 9004.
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
            // For 1006 the method clears login, routes to /user/logout and returns, so the
            // downstream observer gets neither onNext nor onError for that response.
            if (throwable.getErrorCode() == 1006) {
                MPUserService.Companion.clearLoginState();

                ARouter.getInstance()
                        .build("/user/logout")
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation();
                return;
            }
            //显示提示
            if (showToast) {
                // The toast shows throwable.getMessage(), which is text resolved from the code
                // rather than the server msg; ErrorToast.showToast does not use its context
                // argument.
                ErrorToast.showToast(MPApplication.instance.getContext(), throwable.getMessage());
            }
            observer.onError(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

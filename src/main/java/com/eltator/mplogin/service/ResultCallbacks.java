/*
 * Holds ResultListener, the success-or-error-code callback the Weibo and Weixin user services use.
 */
package com.eltator.mplogin.service;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

public class ResultCallbacks<T extends BaseBean> {
    public interface ResultListener<T> {
        void onSuccess(T data);
        void onError(int errorCode);
    }
}

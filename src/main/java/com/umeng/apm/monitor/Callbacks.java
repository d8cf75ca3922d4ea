/*
 * Declares a two-way callback: a parsed bean on success, an integer code on failure.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

public class Callbacks<T extends BaseBean> {

    public interface ResultCallback<T> {
        void onSuccess(T bean);

        void onError(int code);
    }
}

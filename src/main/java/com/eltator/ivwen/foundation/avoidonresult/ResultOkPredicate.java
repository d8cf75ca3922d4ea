/*
 * RxPredicate that passes only ActivityResults whose code is RESULT_OK, for example to filter the
 * Observable from startForResult; test casts its argument, so any other type throws
 * ClassCastException.
 */
package com.eltator.ivwen.foundation.avoidonresult;

import android.app.Activity;

import com.umeng.apm.monitor.RxPredicate;

public class ResultOkPredicate implements RxPredicate {
    public boolean test(Object o) throws Exception {
        return isOk((ActivityResult) o);
    }

    public boolean isOk(ActivityResult result) throws Exception {
        return result.getResultCode() == Activity.RESULT_OK;
    }
}

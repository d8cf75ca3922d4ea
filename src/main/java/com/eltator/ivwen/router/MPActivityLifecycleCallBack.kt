package com.eltator.ivwen.router

import android.app.Activity
import android.os.Bundle
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult

/**
 * Follows an activity started through RouterWrapper.startActivityForCallBack: the started
 * activity takes it from its intent (RouterWrapper.getMPActivityLifecycleCallBack) and reports
 * its creation, the states it goes through (with a result when it has one) and its end.
 */
abstract class MPActivityLifecycleCallBack {

    open fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    /** The started activity reached state [type]; [result] is what it has to give back, if anything. */
    open fun onAppState(activity: Activity, type: String, result: ActivityResult?) {
    }

    /** The started activity hands back [data] (a JSON text) as it ends. */
    open fun onResult(activity: Activity, data: String, result: ActivityResult?) {
    }

    open fun onDestroy(activity: Activity) {
    }
}

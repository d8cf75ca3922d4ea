package com.umeng.apm.monitor

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * A view controller bound to one model, [b]: it listens
 * to the model's changes from create to destroy, tells the model it was rendered once created and
 * unloads it on destroy.
 */
abstract class ModelBoundViewController<T : NotifyingViewModel>(activity: FragmentActivity) : ViewController(activity) {

    abstract fun b(): T

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        b().addOnPropertyChangedListener(this)
        b().onRendered()
    }

    override fun onHostDestroy(host: Activity) {
        b().onUnload()
        b().removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }
}

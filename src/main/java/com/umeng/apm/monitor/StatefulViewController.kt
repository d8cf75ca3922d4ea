package com.umeng.apm.monitor

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

abstract class  StatefulViewController<T: ViewModel2>(activity:FragmentActivity): ViewController(activity),
Reference.Observer2<String>,Observable.OnPropertyChangedListener{

    abstract val model: T

    /**
     * Unload before dropping the listener so changes raised while unloading still reach this
     * controller.
     */
    override fun onHostDestroy(activity: Activity) {
        model.onUnload()
        model.removeOnPropertyChangedListener(this)
        super.onHostDestroy(activity)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState);
        // Listen before onRendered so changes it raises are not missed.
        model.addOnPropertyChangedListener(this);
        model.onRendered();
    }

    /**
     * Handler exceptions are printed and swallowed, so they never propagate into the model's
     * notification.
     */
    final override fun onPropertyChanged(sender: Any, propertyName: String) {
        if (isPropertyRelevant(propertyName)) {
            try {
                handlePropertyChanged(sender, propertyName);
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }
}

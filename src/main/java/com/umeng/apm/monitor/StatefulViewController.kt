package com.umeng.apm.monitor

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

/**
 * A view controller bound to one model: the same controller as [ModelBoundViewController] (its short name), which
 * listens to the model from create to destroy; subclasses give the model as [model].
 */
abstract class  StatefulViewController<T: NotifyingViewModel>(activity:FragmentActivity): ModelBoundViewController<T>(activity),
Reference.Observer2<String>,Observable.OnPropertyChangedListener{

    abstract val model: T

    /** The built view (the root view of [ViewController]). */
    var v: View?
        get() = viewGroup
        set(value) {
            viewGroup = value
        }

    override fun b(): T = model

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

/*
 * Lets a Disposable be added to a CompositeDisposable with a chained call.
 */
package com.umeng.apm.monitor

import io.reactivex.disposables.CompositeDisposable
import com.umeng.apm.monitor.Disposable

fun Disposable.into(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/*
 * Turns the integer result of an album delete into a confirm-delete request on the page's
 * presenter, made with the page's activity.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.app.Activity
import com.umeng.apm.monitor.OneArgFunction
import kotlin.jvm.internal.Lambda

internal class RecycleDeleteCallback : Lambda<Unit>, OneArgFunction<Int, Unit> {

    private val listener: RecycleDeleteClickListener

    constructor(listener: RecycleDeleteClickListener) : super(1) {
        this.listener = listener
    }

    override fun invoke(isSuccess: Int) {
        onConfirmDelete(isSuccess)
    }

    fun onConfirmDelete(isSuccess: Int) {
        // The isSuccess value is never read, so the confirm call is made for any value passed in.
        RecyclePage.presenterOf(this.listener.page).confirmDelete(this.listener.page.activity() as Activity)
    }
}

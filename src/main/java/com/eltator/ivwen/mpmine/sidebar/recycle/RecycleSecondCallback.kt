package com.eltator.ivwen.mpmine.sidebar.recycle

import android.app.Activity

/** An album was removed for good: the wait dialog goes and the bin is listed again. */
internal class RecycleSecondCallback(private val listener: RecycleDeleteClickListener) : () -> Unit {
    override fun invoke() {
        RecyclePage.presenterOf(listener.page).confirmDelete(listener.page.activity() as Activity)
    }
}

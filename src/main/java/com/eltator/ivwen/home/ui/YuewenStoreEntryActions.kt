package com.eltator.ivwen.home.ui

import android.view.View
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

/** A tap on the book store entry of the recommend feed opens the store's page (config "yuewen_store_url"). */
internal object YuewenStoreEntryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        GrowthEventTracker.a().a("feed", "pop_book_click")
        val url = GlobalKvStore.b("yuewen_store_url", "") ?: ""
        if (url.isNotEmpty()) RouterWrapper.buildPostcard(url)?.navigation(v.context)
    }
}

/** The book store entry is being dragged. */
internal object YuewenStoreEntryDragAction : () -> Unit {
    override fun invoke() {
        GrowthEventTracker.a().a("feed", "pop_book_drag")
    }
}

/** The book store entry was left at the left edge. */
internal object YuewenStoreEntryAttachLeftAction : () -> Unit {
    override fun invoke() {
        GrowthEventTracker.a().a("feed", "pop_book_left")
    }
}

/** The book store entry was left at the right edge. */
internal object YuewenStoreEntryAttachRightAction : () -> Unit {
    override fun invoke() {
        GrowthEventTracker.a().a("feed", "pop_book_right")
    }
}

package com.eltator.ivwen.mpmine.sidebar.recycle

/** An album's removal starts: the wait dialog shows. */
internal class RecycleFirstCallback(private val listener: RecycleDeleteClickListener) : () -> Unit {
    override fun invoke() {
        listener.page.presenter().a("recycle:bin:show:dialog")
    }
}

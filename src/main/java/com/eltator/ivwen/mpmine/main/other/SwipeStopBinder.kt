package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.refreshlayout.MPRefreshLayout

/** Ends the header's pull-to-refresh once the author's data is in. */
internal object SwipeStopBinder : (MPRefreshLayout) -> Unit {
    override fun invoke(v: MPRefreshLayout) {
        v.finishRefresh()
    }
}

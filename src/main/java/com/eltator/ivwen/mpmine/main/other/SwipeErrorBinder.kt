package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.refreshlayout.MPRefreshLayout

/** Ends the header's pull-to-refresh as failed when the author could not be reloaded. */
internal object SwipeErrorBinder : (MPRefreshLayout) -> Unit {
    override fun invoke(v: MPRefreshLayout) {
        v.finishRefresh(false)
    }
}

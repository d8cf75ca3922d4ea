package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.callback.MPShareListener

/** Hears how a share of another user's article ended: a finished share counts for the share credit task. */
class ShareEventListener(private val controller: BrowseOtherViewController, private val activity: Activity) : MPShareListener {
    override fun onSuccess(shareData: MPShareData) {
        controller.creditTaskShareContent()
    }
}

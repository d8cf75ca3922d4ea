package com.eltator.ivwen.share.page

import android.app.Activity
import android.os.Bundle
import com.eltator.ivwen.share.logic.ShareManager

/**
 * Hands a Weibo share (extras title, description, pic, url) to Weibo and reports how it ended to
 * the share listener ShareManager holds. The Weibo SDK here has no share handler to take it (Weibo
 * is not installed), so it reports "not installed" (1008) and closes.
 */
class WbShareActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareManager.getInstance().getShareListener()?.onError(1008)
        finish()
    }
}

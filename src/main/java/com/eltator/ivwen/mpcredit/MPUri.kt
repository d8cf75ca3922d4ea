package com.eltator.ivwen.mpcredit

import android.app.Activity
import android.text.TextUtils
import com.eltator.ivwen.router.RouterWrapper

/** Opens the page a credit answer links to (an app route or a scheme link). */
object MPUri {
    /** Opens [url]; an empty one opens nothing. With [finishCurrent] the page [activity] closes after it. */
    fun goUrl(activity: Activity, url: String?, finishCurrent: Boolean) {
        if (TextUtils.isEmpty(url)) return
        RouterWrapper.startActivity(activity, url!!, null)
        if (finishCurrent) activity.finish()
    }
}

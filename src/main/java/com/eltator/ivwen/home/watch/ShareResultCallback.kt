package com.eltator.ivwen.home.watch

import android.app.Activity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.umeng.apm.monitor.VideoWatchBean

/** The work was shared to the user's moments: its share count goes up on the page. */
internal class ShareResultCallback(val controller: VideoWatchController, val bean: VideoWatchBean) : ActivityResultCallback {
    override fun onResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) controller.addShareCount()
    }
}

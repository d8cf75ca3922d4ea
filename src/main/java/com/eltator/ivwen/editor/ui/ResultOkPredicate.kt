package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.umeng.apm.monitor.bob

/**
 * Passes only RESULT_OK; cancelled or any other result code fails.
 */
internal object ResultOkPredicate : bob<ActivityResult> {
    override fun test(activityResultInfo: ActivityResult) = activityResultInfo.resultCode == Activity.RESULT_OK
}

/*
 * Lets RxJava filters keep only activity results whose result code equals Activity.RESULT_OK.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import io.reactivex.functions.Predicate

internal object ResultOkPredicate : Predicate<ActivityResult> {
    /**
     * Any other result code, including a cancelled one, fails the test.
     */
    override fun test(activityResultInfo: ActivityResult) = activityResultInfo.resultCode == Activity.RESULT_OK
}

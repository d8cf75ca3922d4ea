/*
 * Supplies a result callback for the short content detail screen whose onResult ignores any result
 * it receives.
 */
package com.eltator.ivwen.editor

import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback

object ShortContentDetailActivityResultCallback : ActivityResultCallback {
    override fun onResult(result: ActivityResult?) {
        // The result is not used.
    }
}

/*
 * Ignores every result, for callers that must pass an ActivityResultCallback but want no reply.
 */
package com.eltator.ivwen.video.shortvideo

import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback

internal object NoopActivityResultCallback : ActivityResultCallback {
    override fun onResult(activityResult: ActivityResult?) {
    }
}

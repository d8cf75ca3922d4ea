package com.eltator.ivwen.editor

import com.eltator.ivwen.foundation.avoidonresult.ActivityResultInfo
import com.eltator.ivwen.router.ActivityResultCallback

object ShortContentDetailActivityResultCallback : ActivityResultCallback {
    override fun onCallBack(result: ActivityResultInfo?) {
        // The result is not used.
    }
}

/*
 * Adapts the tracker's callbacks to a suspended coroutine. A non-empty generated code is appended
 * to shareData.url as an um_rtc parameter, while a failure is logged and sent to the crash
 * reporter. Both paths resume with 1, so the caller continues whether or not a code was produced.
 */
package com.eltator.ivwen.share.logic

import android.text.TextUtils
import com.eltator.ivwen.share.Data.MPShareData
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.tracker.TrackerResultHandler
import com.umeng.apm.monitor.AppLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class UrlTrackerResultHandler(
        private val continuation: CancellableContinuation<Int>,
        private val shareManager: ShareManager,
        private val shareData: MPShareData) : TrackerResultHandler {
    override fun codeGenerateSuccess(code: String?) {
        if (!TextUtils.isEmpty(code)) {
            shareData.url += "&um_rtc=$code"
        }
        continuation.resume(1)
    }

    override fun codeGenerateFailed(throwable: Throwable?) {
        if (throwable != null) {
            AppLogger.logDebug("MPShareService", throwable)
            CrashReport.postCatchedException(throwable)
        }

        continuation.resume(1)
    }
}

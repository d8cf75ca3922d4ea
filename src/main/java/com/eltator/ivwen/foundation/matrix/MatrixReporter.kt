package com.eltator.ivwen.foundation.matrix

import android.util.Log
import com.umeng.apm.monitor.AppCrashReporter

/**
 * Reports errors the app caught but wants known (RxJava errors no one handled, say) to the crash
 * reporter, with the way the user came (MatrixPathProvider).
 */
object MatrixReporter {
    private const val TAG = "MatrixReporter"

    /** An error that is expected now and then (I/O). */
    fun reportError(e: Throwable) {
        Log.w(TAG, "path=" + MatrixPathProvider.getPath(), e)
        AppCrashReporter.a(e)
    }

    /** An unexpected error, under [tag] (the environment), with a [level] (0: the lowest). */
    fun report(tag: String, e: Throwable, level: Int) {
        Log.e(TAG, "$tag level=$level path=" + MatrixPathProvider.getPath(), e)
        AppCrashReporter.a(e)
    }
}

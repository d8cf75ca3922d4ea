/*
 * A Flutter fragment that logs each system navigator pop request and returns false, reporting the
 * pop as not handled here.
 */
package com.eltator.ivwen.mpflutter

import com.umeng.apm.monitor.AppLogger
import io.flutter.embedding.android.FlutterFragment

class MPFlutterFragment: FlutterFragment() {
    override fun popSystemNavigator(): Boolean {
        AppLogger.logDebug2("flutter", "====popSystemNavigator====")
        return false
    }

    companion object {

    }
}

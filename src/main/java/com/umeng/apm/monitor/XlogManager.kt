package com.umeng.apm.monitor

import android.content.Context
import com.eltator.ivwen.mptools.FileUtils
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

class XlogManager {
	companion object {
		@JvmStatic
		var isInit = false

		fun init(context: Context, level: Int, prefix: String, isDefaultLog: Boolean) {

			// The libraries are loaded and the xlog implementation is installed only once until
			// close() resets isInit. c++_shared is loaded before marsxlog.
			if (!isInit) {
				// Without the native libraries (the Mars stand-in of this build is plain Java) the
				// logs still go through Xlog.
				try {
					System.loadLibrary("c++_shared")
					System.loadLibrary("marsxlog")
				} catch (e: UnsatisfiedLinkError) {
				}
				Log.setLogImp(Xlog())
				isInit = true
			}

			val cacheDir = FileUtils.getMpxLogDirPath(context)
			val logDir = FileUtils.getXlogDirPath(context)
			// Stays 0 for the default appender; the per-prefix lookup can return -1, which skips
			// the settings below.
			var xlogInstance: Long = 0
			if (isDefaultLog) {
				Log.getImpl().appenderOpen(toXlogLevel(level), 0, logDir, cacheDir, prefix, 0)
			} else {
				// A separate log instance is opened and looked up by its prefix
				Log.openLogInstance(toXlogLevel(level), 0, logDir, cacheDir, prefix, 0)
				xlogInstance = Log.getImpl().getXlogInstance(prefix);
			}

			val nativeInstance = Log.getImpl()
			if (xlogInstance != -1L) {
				// 1024 × 1024 = 1 MiB per file.
				nativeInstance.setMaxFileSize(xlogInstance, 1024L * 1024L)
				// 1296000 = 15 × 86400, fifteen days in seconds.
				nativeInstance.setMaxAliveTime(xlogInstance, 1296000)
				nativeInstance.setConsoleLogOpen(xlogInstance, if (level == -1) true else false)
			}
		}

		/**
		 * Clearing isInit makes the next init() load the libraries and set the implementation
		 * again.
		 */
		fun close() {
			Log.appenderClose()
			isInit = false
		}

		fun flush() {
			Log.appenderFlush()
		}

		// Maps the app's log level onto an xlog level; unknown levels map to 6
		fun toXlogLevel(logLevel: Int): Int {
			return when (logLevel) {
				-1 -> 0
				10 -> 5
				20 -> 6
				2 -> 0
				3 -> 1
				4 -> 2
				5 -> 3
				6 -> 4
				else -> 6
			}
		}
	}
}

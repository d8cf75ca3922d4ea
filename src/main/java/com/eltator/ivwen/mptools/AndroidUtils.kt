/*
 * Wraps Android platform lookups behind a companion object holding one shared Context, which init
 * sets and most methods read. Package, settings and WebView lookups catch their failures and
 * return fallback values instead of throwing. getShortVersionName trims the result of
 * getVersionName. gpInreview checks a channel string and a stored flag.
 */
package com.eltator.ivwen.mptools

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.umeng.apm.monitor.GlobalKvStore

class AndroidUtils {

    companion object {
        /**
         * Must be set through init before any method that reads it, or the lateinit access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        fun init(context: Context) {
            this.context = context
        }

        fun getAndroidID(): String {
            try {
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Reached only when the lookup threw, so callers get an empty string instead of an
            // exception.
            return ""
        }

        fun getChannel(): String? {
            // Stays empty if the lookup throws, and becomes null when the manifest has no metadata
            // bundle or no UMENG_CHANNEL entry.
            var channel: String? = ""
            try {
                val info = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                channel = info.metaData?.getString("UMENG_CHANNEL")
            } catch (e: Exception) {
            }
            return channel
        }
        /**
         * 获取版本名
         *
         * @return 获取成功则返回版本名，不成功为空字符串
         */
        @JvmStatic
        fun getVersionName(): String {
            try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                return pi.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return ""
        }

        /**
         * 得到的版本（中间版本号，如4.4.0，则返回的是4.4）
         */
        @JvmStatic
        fun getShortVersionName(): String {
            val version = getVersionName()
            val index = version.lastIndexOf(".")
            return if (index != -1) {
                version.substring(0, index)
            } else version
        }

        /**
         * 获取版本号
         *
         * @return 获取成功则返回版本号，不成功为66
         */
        fun getVersionCode(): Int {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return 66
        }

        fun getUserAgent(): String {
            var userAgent: String
            // Uses the WebView default agent on API 17 and above, and the http.agent system
            // property on older releases or when the WebView call throws.
            val origUA = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    WebSettings.getDefaultUserAgent(context)
                } catch (e: Exception) {
                    System.getProperty("http.agent")
                }
            } else {
                System.getProperty("http.agent")
            }

            val sb = StringBuffer()
            run {
                var i = 0
                val length = origUA.length
                while (i < length) {
                    val c = origUA[i]
                    if (c.code > 31 && c.code < 127) {
                        sb.append(c)
                    } else {
                        sb.append(String.format("\\u%04x", c.code))
                    }
                    ++i
                }
            }
            userAgent = sb.toString()


            return userAgent
        }

        fun getNetworkType(): Int {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as
                    ConnectivityManager
            val networkInfo = connectivityManager
                .activeNetworkInfo
            var netType = -1 // 无网络
            // The result is the active network's ConnectivityManager type constant; -1 means no
            // active network or one that is unavailable.
            if (networkInfo != null && networkInfo.isAvailable) {
                netType = networkInfo.type
            }
            return netType
        }

        fun str2ByteArray(originStr: String): ByteArray {
            // Encodes as UTF-8 whatever the platform default charset is.
            return originStr.toByteArray(charset("UTF-8"))
        }

        fun gpInreview(): Boolean {
            // Google Play 渠道且处于审核模式
            return "GooglePlay" == AppInfo.getChannel() && GlobalKvStore.b(
                "android_inreview", false
            )
        }
    }
}

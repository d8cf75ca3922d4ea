package com.eltator.ivwen.foundation.umeng

import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng analytics as the launch code uses it: set up once the user has agreed to the privacy
 * policy, then the app's launches (from a push, a link...) and events are tracked through
 * UmengTracker, with the source type (16: a push) among the parameters.
 */
object UmengHelper {

    /** Sets analytics up if the privacy consent allows it (see [UmengAnalytics.ensureInit]). */
    @JvmStatic
    fun init() {
        UmengAnalytics.ensureInit()
    }

    fun trackEvent(event: String, sourceType: Int, params: Map<String, Any?>) =
        UmengAnalytics.trackEvent(event, sourceType, params)

    object UmengAnalytics {
        /** Inits Umeng unless it ran already; nothing is set up before the privacy consent. */
        @JvmStatic
        fun ensureInit() {
            if (UMConfigure.isInit || !ActivityHolder.isInitAllowed()) return
            UMConfigure.init(MPApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, "")
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }

        /** An event of the app, e.g. a push opened ("push", 16). */
        @JvmStatic
        fun trackEvent(event: String, sourceType: Int, params: Map<*, *>) {
            UmengTracker.track(event, withSource(sourceType, params))
        }

        /** A launch of the app from a source (a push, a link), with what the source brought. */
        @JvmStatic
        fun trackLaunch(source: String, sourceType: Int, params: Map<*, *>) {
            UmengTracker.appStartType = source
            UmengTracker.track("UM_Event_AppLaunch", withSource(sourceType, params) + ("UM_Key_LaunchSource" to source))
        }

        /** The campaign source (utm_source) a launch came with. */
        @JvmStatic
        fun reportSource(source: String?, sourceType: Int, params: Map<*, *>) {
            UmengTracker.track("UM_Event_LaunchSource", withSource(sourceType, params) + ("UM_Key_UtmSource" to (source ?: "")))
        }

        private fun withSource(sourceType: Int, params: Map<*, *>): Map<String, Any> {
            val map = HashMap<String, Any>()
            for ((key, value) in params) {
                if (key != null && value != null) map[key.toString()] = value
            }
            map["UM_Key_SourceType"] = sourceType
            return map
        }
    }
}

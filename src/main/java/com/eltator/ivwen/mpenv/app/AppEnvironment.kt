package com.eltator.ivwen.mpenv.app

import android.app.Application
import com.eltator.ivwen.ActivityStack

/**
 * The environment the app runs in: its build (flavor, version, debug), the server environment that
 * follows from the flavor (AppEnvEnum: API, web and CDN hosts), the session key and the privacy
 * consent. info is filled at launch by FrontTask.
 */
class AppEnvironment private constructor() {

    /** The server environment of this build. */
    fun appEnv(): AppEnvEnum = current()

    val appEnv: AppEnvEnum
        get() = current()

    /**
     * The build facts set at launch. Until init runs it reads as a production build of version 0.
     */
    object AppEnvInfo {
        @JvmStatic
        var application: Application? = null
            private set

        @JvmStatic
        var isDebug: Boolean = false
            private set

        @JvmStatic
        var flavor: String = AppEnvEnum.Production.id
            private set

        @JvmStatic
        var versionName: String = ""
            private set

        @JvmStatic
        var versionCode: Int = 0
            private set

        /** The build's time stamp, e.g. Production_20210723_8. */
        @JvmStatic
        var buildVersion: String = ""
            private set

        @JvmStatic
        var adhocAppKey: String = ""
            private set

        @JvmStatic
        fun init(
            application: Application,
            debug: Boolean,
            flavor: String,
            versionName: String,
            buildTimestamp: String,
            adhocAppKey: String,
            versionCode: Int
        ) {
            this.application = application
            this.isDebug = debug
            this.flavor = flavor
            this.versionName = versionName
            this.buildVersion = buildTimestamp
            this.adhocAppKey = adhocAppKey
            this.versionCode = versionCode
        }

        @JvmStatic
        fun getBuildTimestamp(): String = buildVersion

        /** The server environment of the flavor. */
        @JvmStatic
        fun env(): AppEnvEnum = AppEnvEnum.fromFlavor(flavor)

        /** The web host of the H5 pages. */
        @JvmStatic
        fun host(): String = env().DOMAIN

        @JvmStatic
        fun getImagePrefix(): String = env().QINIU_CDN

        @JvmStatic
        fun getVideoPrefix(): String = env().QINIU_VIDEO_CDN

        @JvmStatic
        fun getAudioPrefix(): String = env().QINIU_MUSIC_CDN

        @JvmStatic
        fun getImageDir(): String = getImagePrefix()

        @JvmStatic
        fun getVideoDir(): String = getVideoPrefix()

        @JvmStatic
        fun getAudioDir(): String = getAudioPrefix()

        /** Pictures from the camera go to the private bucket. */
        @JvmStatic
        fun getCameraDir(): String = env().QINIU_PRIVATE_CDN

        /** Pages show in the X5 engine's web view (its stand-in hands on to the platform WebView). */
        @JvmStatic
        fun useSystemWebView(): Boolean = false
    }

    companion object {
        @JvmField
        val info = AppEnvInfo

        private val instance = AppEnvironment()

        @JvmStatic
        fun getInstance(): AppEnvironment = instance

        @JvmStatic
        fun current(): AppEnvEnum = AppEnvInfo.env()

        @JvmStatic
        fun getEnvType(): String = current().id

        @JvmStatic
        fun getEnvName(): String = current().title

        @JvmStatic
        fun isProduction(): Boolean = current() == AppEnvEnum.Production

        @JvmStatic
        fun isDebug(): Boolean = AppEnvInfo.isDebug

        @JvmStatic
        fun isDebugMode(): Boolean = AppEnvInfo.isDebug || current().enableDebug

        @JvmStatic
        val isDebugger: Boolean
            get() = isDebugMode()

        @JvmStatic
        fun getVersionName(): String = AppEnvInfo.versionName

        @JvmStatic
        fun getVersionCode(): Int = AppEnvInfo.versionCode

        @JvmStatic
        fun getVersion(): String = AppEnvInfo.versionName

        @JvmStatic
        fun getPlatform(): String = "android"

        /** The domain of the H5 pages. */
        @JvmStatic
        fun getDomain(): String = current().DOMAIN

        @JvmStatic
        fun getWebHost(): String = current().DOMAIN

        @JvmStatic
        fun getDefaultHost(): String = current().QINIU_CDN

        @JvmStatic
        fun getImageHost(): String = current().QINIU_CDN

        @JvmStatic
        fun getImageBaseUrl(): String = current().QINIU_CDN

        @JvmStatic
        fun imageBaseUrl(): String = current().QINIU_CDN

        @JvmStatic
        fun getMediaHost(): String = current().QINIU_VIDEO_CDN

        /** The CDN hosts that an uploaded file's key is put after ("<header>/<key>"). */
        @JvmStatic
        fun getImageCdnHeader(): String = current().QINIU_CDN

        @JvmStatic
        fun getVideoCdnHeader(): String = current().QINIU_VIDEO_CDN

        @JvmStatic
        fun getAudioHost(): String = current().QINIU_MUSIC_CDN

        @JvmStatic
        fun getFileHost(): String = current().QINIU_CDN

        @JvmStatic
        val resourceRoot: String
            get() = current().QINIU_CDN

        /** The crash-report app id; none is configured in this build. */
        @JvmStatic
        fun getBuglyAppId(): String = ""

        @Volatile
        private var sessionKey: String = ""

        /** The key of this launch's session, sent with the analytics events. */
        @JvmStatic
        fun setSessionKey(key: String) {
            sessionKey = key
        }

        @JvmStatic
        fun sessionId(): String = sessionKey

        @JvmStatic
        fun getSsid(): String = sessionKey

        /** Whether the user has agreed to the privacy policy, which the SDKs wait for. */
        @JvmStatic
        fun isPrivacyGranted(): Boolean = ActivityStack.isAgreed()

        /**
         * Whether the app is in the background, as the works publish queue asks it before each publish
         * (将要发布文章时，是否在后台): while true the queue waits; with the app open it publishes at once.
         */
        @JvmStatic
        fun isAppForeground(): Boolean = !ActivityStack.isAppInForeground()
    }
}

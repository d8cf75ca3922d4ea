/*
 * Maps a build flavor to a deployment environment and gives each environment its web domains, CDN
 * addresses, print hosts and debug switch. The API and print API hosts, ports and schemes come
 * from the "api.base.url" system property when it is set, and otherwise from fixed per-environment
 * values. Every getter recomputes its value on each read, so a later change to the property takes
 * effect on the next read.
 */
package com.eltator.ivwen.mpenv.app

enum class AppEnvEnum(val id: String) {
    Testing("Testing"),
    QA("QA"),
    Preview("Preview"),
    Production("Production");

    /**
     * Production also claims the "GooglePlay" flavor, so fromFlavor("GooglePlay") yields
     * Production.
     */
    val includingFlavors: Array<String>
        get() = when (this) {
            Testing -> arrayOf(id)
            QA -> arrayOf(id)
            Preview -> arrayOf(id)
            Production -> arrayOf(id, "GooglePlay")
        }

    val title: String
        get() = when (this) {
            Testing -> "测试环境"
            QA -> "QA 环境"
            // Preview shares every host and title with Production and differs only in its flavor
            // name and in enableDebug being true.
            Preview, Production -> "生产环境"
        }

    val DOMAIN: String
        get() = when (this) {
            Testing -> "t-www.webapp.example"
            QA -> "test1-www.webapp.example"
            Production, Preview -> "www.webapp.example"
        }

    val QINIU_PRIVATE_CDN: String
        get() = when (this) {
            Testing, QA, Preview, Production -> "http://privateimg.cdnhost.example"
        }

    val QINIU_CDN: String
        get() = when (this) {
            Testing, QA -> "http://t-static2.assets.example"
            Preview, Production -> "http://static2.assets.example"
        }

    val QINIU_HEADER_CDN: String
        get() = when (this) {
            Testing, QA -> "https://t-ss2.cdnhost.example"
            Preview, Production -> "https://ss2.cdnhost.example"
        }

    val QINIU_VIDEO_CDN: String
        get() = when (this) {
            Testing, QA -> "http://t-video.assets.example"
            Preview, Production -> "http://video.assets.example"
        }

    // 七牛小视频云
    val QINIU_SHORT_VIDEO_CDN: String
        get() = when (this) {
            Testing, QA -> "http://test-short-video.assets.example"
            Preview, Production -> "http://short-video.assets.example"
        }

    val QINIU_MUSIC_CDN: String
        get() = when (this) {
            Testing, QA -> "http://test-music.assets.example"
            Preview, Production -> "http://music.assets.example"
        }

    // 打印
    val printDomain: String
        get() = when (this) {
            Testing, QA -> "t-print.webapp.example"
            Preview, Production -> "print.webapp.example"
        }

    val apiHost: String
        get() = apiStandIn?.host ?: when (this) {
            Testing -> "t-api.cdnhost.example"
            QA -> "t1-api.cdnhost.example"
            Preview, Production -> "api.cdnhost.example"
        }

    val printApiHost: String
        get() = apiStandIn?.host ?: when (this) {
            Testing, QA -> "t-printapi.cdnhost.example"
            Preview, Production -> "printapi.cdnhost.example"
        }

    val apiBaseUrl: String
        get() = apiScheme + "://" + apiHost + ":" + apiPort + "/"


    val enableDebug: Boolean
        get() = when (this) {
            Testing, QA, Preview -> true
            Production -> false
        }

    val apiPort: Int
        get() = apiStandIn?.port?.takeIf { it != -1 } ?: if (apiScheme == "http") 80 else 443

    val apiScheme: String
        get() = apiStandIn?.scheme ?: "https"

    /**
     * The print API reads the same URI as the main API, so one property value moves both.
     */
    val printApiPort: Int
        get() = apiStandIn?.port?.takeIf { it != -1 } ?: if (printApiScheme == "http") 80 else 443

    val printApiScheme: String
        get() = apiStandIn?.scheme ?: "https"

    companion object {
        /**
         * The system property "api.base.url" (e.g. http://127.0.0.1:8080/, set by the stand-in backend's start) sends
         * the API and print API calls of every environment to that server instead of the hosts above.
         */
        val apiStandIn: java.net.URI?
            get() = System.getProperty("api.base.url")?.let { java.net.URI(it) }

        /**
         * Checks environments in declaration order and takes the first exact, case-sensitive
         * match, so "production" or any unknown flavor falls back to Production.
         */
        fun fromFlavor(flavor: String): AppEnvEnum {
            var result = Production
            for (env in AppEnvEnum.values()) {
                if (env.includingFlavors.contains(flavor)) {
                    result = env
                    break
                }
            }
            return result
        }
    }
}

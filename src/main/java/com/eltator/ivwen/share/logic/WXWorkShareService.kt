/*
 * Sends web links and local image files to the WeWork (企业微信) app through the Tencent WeWork SDK,
 * and reports outcomes to an optional MPShareListener. The constructor builds the API client from
 * ShareManager's context and registers APP_SCHEMA, so ShareManager must already hold a context
 * when an instance is created. Each share method first checks isWXWorkSupport. It then fills a
 * media object with the content plus the app package, app name, APP_ID and AGENT_ID, and passes it
 * to sendMessage. Image shares first turn the path into something WeWork can read via
 * genProviderUrl.
 */
package com.eltator.ivwen.share.logic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build

import androidx.core.content.FileProvider

import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWMediaImage
import com.tencent.wework.api.model.WWMediaLink
import com.eltator.ivwen.statistics.AppInfo
import com.umeng.apm.monitor.MPShareListener

import java.io.File

class WXWorkShareService {

    companion object {
        const val APP_SCHEMA: String = "YOUR_WWORK_APP_SCHEMA"
        const val APP_ID: String = "YOUR_WWORK_APP_ID"
        const val AGENT_ID: String = "YOUR_WWORK_AGENT_ID"         //企业微信应用的AgentId
    }


    /**
     * Assigned once in init, after registerApp has run, and then shared by both share methods.
     */
    private var iwwApi: IWWAPI

    init {
        iwwApi = WWAPIFactory.createWWAPI(ShareManager.getInstance().context)
        iwwApi.registerApp(APP_SCHEMA)
    }

    fun shareToWW(title: String, description: String, pic: Bitmap, url: String, listener: MPShareListener?) {

        // When isWXWorkSupport returns false, the listener receives 1010 and nothing is built or
        // sent.
        if (!isWXWorkSupport()) {
            listener?.onResult(1010)
            return
        }

        val mediaLink = WWMediaLink()
        mediaLink.setThumbImage(pic)

        mediaLink.webpageUrl = url
        mediaLink.title = title
        mediaLink.description = description

        mediaLink.appPkg = AppInfo.getPackageName()
        mediaLink.appName = AppInfo.getAppName()
        mediaLink.appId = APP_ID
        mediaLink.agentId = AGENT_ID

        // The SDK callback is null, so the listener below gets the current platform as soon as
        // sendMessage returns, not when the user finishes sharing.
        iwwApi.sendMessage(mediaLink, null)
        listener?.onResult(ShareManager.getInstance().getCurrentPlatform())
    }

    fun shareToWWImageFile(context: Context, imagePath: String, listener: MPShareListener?) {
        if (!isWXWorkSupport()) {
            listener?.onResult(1010)
            return
        }

        // A null result means the file is missing or building the URI threw; that case reports
        // 1002 below.
        val imagePathProvider = genProviderUrl(context, imagePath)

        if (imagePathProvider != null) {
            val wwMediaImage = WWMediaImage()
            wwMediaImage.filePath = imagePathProvider

            wwMediaImage.appPkg = AppInfo.getPackageName()
            wwMediaImage.appName = AppInfo.getAppName()
            wwMediaImage.appId = APP_ID
            wwMediaImage.agentId = AGENT_ID

            iwwApi.sendMessage(wwMediaImage, null)
            listener?.onResult(ShareManager.getInstance().getCurrentPlatform())
        } else {
            listener?.onResult(1002)
        }
    }

    /**
     * From Android N onward, apps may not expose file paths to other apps, so the path is replaced
     * with a content URI from the FileProvider authority. Below N, the raw path is returned
     * unchanged without checking that the file exists. On N and later, a missing file or any
     * exception yields null.
     */
    private fun genProviderUrl(context: Context, localUrl: String): String? {
        var url: String? = localUrl
        if (checkAndroidNotBelowN()) {
            try {
                val picFile = File(localUrl)
                if (picFile.exists()) {
                    val fileUri = FileProvider.getUriForFile(context, "com.eltator.ivwen.share.provider", picFile)
                    // Without this read grant for the com.tencent.wework package, WeWork could not
                    // open the content URI it receives.
                    context.grantUriPermission("com.tencent.wework", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    url = fileUri.toString()
                } else {
                    url = null
                }
            } catch (e: Exception) {
                url = null
            }

        }
        return url
    }

    fun checkAndroidNotBelowN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    fun isWXWorkSupport(): Boolean {
        // 企业微信分享当前不可用
        return false
    }
}

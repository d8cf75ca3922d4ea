/*
 * Publishes a short-content work by parsing its media JSON, building a list of local files that
 * still need uploading, and handing that list to MPImageUploadBackService together with a
 * PublishUploadListener that carries the listener, content, extra data, media array and video
 * flag. A single media entry with a "duration" key is handled as a video (cover plus video file);
 * any other media is handled as a list of images. handleErrorCode reports failures and posts a
 * notification when the app is in the background. The other overrides for pause, continue, cancel,
 * re-edit and delete hook into the base publish interface, and continuePublish simply runs publish
 * again.
 */
package com.eltator.ivwen.home.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.MPImageUploadBackService
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mpworks.MPWorksPublishInterface
import com.eltator.ivwen.mpworks.MPWorksPublishListener
import com.eltator.ivwen.tools.NotificationHelper
import com.umeng.apm.monitor.MPWorksShortContent
import com.umeng.apm.monitor.getString
import kotlinx.coroutines.runBlocking

/**
 * Also an ARouter IProvider, so it can be looked up through the router; init needs no setup.
 */
class MPShortContentPublishImpl : MPWorksPublishInterface(), IProvider {
    val mpImageUploadBackService = MPImageUploadBackService()

    /**
     * Holds the last value passed to pause(); cancelPublish resets it to false.
     */
    var pause = false
    public override fun publish(content: Any, extData: JSONObject, publishListener: MPWorksPublishListener?) {
        super.publish(content, extData, publishListener)
        // Any other content type returns quietly, without calling onStart.
        if (content !is MPWorksShortContent) {
            return
        }
        publishListener?.onStart(content, extData)
        var isvideo = false
        val mediaArray = JSONArray.parseArray(content.media)
        var uploadImageArray: JSONArray? = null
        // Only a single entry can be a video. For example, [{url, duration, cover_img_url}] takes
        // the video branch, while two image entries go straight to getLocalUrl.
        if (mediaArray.isNotEmpty() && mediaArray.size == 1) {
            val firstArray = mediaArray[0]
            val firstMedia = (firstArray as? JSONObject)

            // If the single entry is not a JSONObject, uploadImageArray stays null and the check
            // below turns it into an empty array.
            if (firstMedia is JSONObject) {
                if (firstMedia.containsKey("duration")) {
                    uploadImageArray = getVideoUploadUrl(firstMedia)
                    isvideo = true
                } else {
                    isvideo = false
                    uploadImageArray = getLocalUrl(mediaArray)
                }
            }
        } else {
            uploadImageArray = getLocalUrl(mediaArray)
        }
        // The upload service always gets a non-null array, even when nothing is local.
        if (uploadImageArray == null) {
            uploadImageArray = JSONArray()
        }
        mpImageUploadBackService.compressAndUploadImages(uploadImageArray,
                true,
                "",
                AppEnvironment.getVideoCdnHeader(),
                2000,
                10 * 1000,
                PublishUploadListener(this, publishListener, content, extData, isvideo, mediaArray),
        )
    }

    override fun init(context: Context?) {

    }

    /**
     * Nothing is reported once the inherited onCancel flag is set. Only for errorCode 9004 is the
     * caller's message replaced with a fixed text.
     */
    internal fun handleErrorCode(content: Any, extData: JSONObject, errorCode: Int, message: String, publishListener: MPWorksPublishListener?) {
        if (onCancel) {
            return
        }
        if (errorCode != 9004) {
            publishListener?.onError(content, extData, errorCode, message)
        } else {
            publishListener?.onError(content, extData, errorCode, "网络已断开")
        }
        // The notification is shown only while the app is in the background.
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context,
        // and request code 1 with FLAG_UPDATE_CURRENT lets repeated failures reuse one
        // PendingIntent.
        if (ActivityHolder.ActivityStack.isInBackground()) {
            val context = MPApplication.getInstance()
            val intent = Intent(MPApplication.getInstance(), Class.forName("com.eltator.ivwen.home.MainTabActivity"))
            intent.putExtra("tab", "0")
            intent.putExtra("dis_column_router", "meipian://follow/page")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            NotificationHelper.show(pendingIntent,"article_publish",1,"说说发布失败","",System.currentTimeMillis())
        }
    }

    override fun pause(pause: Boolean) {
        super.pause(pause)
        this.pause = pause
    }

    override fun continuePublish(content: Any, extData: JSONObject) {
        super.continuePublish(content, extData)
        // Restarts the whole flow from media parsing, using the listener stored in
        // mpWorksPublishListener.
        publish(content, extData, mpWorksPublishListener)
    }

    override fun rePublish(content: Any, extData: JSONObject, page: String) {
        super.rePublish(content, extData, page)
        // This cast throws ClassCastException for any other content type.
        content as MPWorksShortContent
        val router = "/edit/talks"
        val postcard = ARouter.getInstance().build(router)
                .withLong("dbid", content.dbid)
                .withInt("collection_id", content.collection_id)
                .withString("collection_name",content.collection_name)
                .withString("from",extData.getString("from", true))
        // The "no_jump_follow" extra is added only when re-editing from "talk_detail".
        if (page == "talk_detail") {
            postcard.withBoolean("no_jump_follow", true)
        }
        postcard.withBoolean("newanim", true).navigation()
    }

    override fun deleteWorks(content: Any) {
        super.deleteWorks(content)
        // Blocks the calling thread until the suspend deletion finishes.
        runBlocking {
            deleteWorksInBackground(content)
        }
    }

    override fun cancelPublish() {
        super.cancelPublish()
        // Stops the running upload before the pause flag is cleared.
        mpImageUploadBackService.cancelUpload()
        pause = false
    }

    internal fun getLocalUrl(mediaArray: JSONArray?): JSONArray {
        var uploadImageArray = JSONArray()
        if (mediaArray != null) {
            for (anyMedia in mediaArray) {
                // Throws ClassCastException if any entry is not a JSONObject.
                val media = anyMedia as JSONObject
                val url = media.getString("url", true)
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    val uploadImage = JSONObject()
                    uploadImage["path"] = url
                    val opts: BitmapFactory.Options = BitmapFactory.Options()
                    // Reads only the image bounds into opts without allocating pixels. If decoding
                    // fails, outWidth and outHeight are -1.
                    opts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(url, opts)
                    uploadImage["type"] = 1
                    uploadImage["width"] = opts.outWidth
                    uploadImage["height"] = opts.outHeight
                    uploadImageArray.add(uploadImage)
                }
            }
        }
        return uploadImageArray
    }

    /**
     * Returns zero, one or two entries: the local cover as type 1, then the local video as type 7.
     * For example, an "http" cover with a local video yields only the video entry.
     */
    private fun getVideoUploadUrl(firstMedia: JSONObject): JSONArray {
        val uploadImageArray: JSONArray = JSONArray()
        // A missing or non-string cover gives "" and is skipped.
        val coverPath = firstMedia.get("cover_img_url") as? String ?: ""
        if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
            val coverImage = JSONObject()
            coverImage["path"] = coverPath
            val opts: BitmapFactory.Options = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(coverPath, opts)
            coverImage["type"] = 1
            coverImage["width"] = opts.outWidth
            coverImage["height"] = opts.outHeight
            uploadImageArray.add(coverImage)
        }
        val mediaurl = firstMedia.get("url") as? String ?: ""
        if (!TextUtils.isEmpty(mediaurl) && !mediaurl.startsWith("http")) {
            val mediaImage = JSONObject()
            mediaImage["path"] = mediaurl
            // getIntValue gives 0 for a missing key, so the size and duration default to 0.
            mediaImage["width"] = firstMedia.getIntValue("width")
            mediaImage["height"] = firstMedia.getIntValue("height")
            mediaImage["type"] = 7
            mediaImage["video_length"] = firstMedia.getIntValue("duration")
            uploadImageArray.add(mediaImage)
        }
        return uploadImageArray
    }
}

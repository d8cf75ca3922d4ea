package com.eltator.ivwen.home.service

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.MPImageUploadBackService
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mpworks.MPWorksPublishListener
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.MPWorksShortContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import retrofit2.http.Body
import retrofit2.http.POST

/** The server's short contents: publishing one (its text, media, topic and place) answers its mask_id. */
interface ShortContentApi {
    @POST("go/short-content/publish")
    fun publish(@Body body: JSONObject): Observable<JSONObject>
}

/**
 * Hears the upload of one short content's local media for MPShortContentPublishImpl: each uploaded address takes
 * the place of the local file in mediaArray whose upload (its compressed copy, else the file itself) has its file
 * name, then the short content goes to the server and keeps the mask id it answers.
 */
internal class PublishUploadListener(
    private val publisher: MPShortContentPublishImpl,
    private val publishListener: MPWorksPublishListener?,
    private val content: MPWorksShortContent,
    private val extData: JSONObject,
    private val isVideo: Boolean,
    private val mediaArray: JSONArray
) : MPImageUploadBackService.UploadImageListener {
    private val uploaded = mutableListOf<String>()
    /** Each compressed file's path by its original's. */
    private val compressed = mutableMapOf<String, String>()

    override fun onProgress(progress: Int) {
        publishListener?.onProgress(content, extData, progress)
    }

    override fun onCompleteFile(isLocal: Boolean, jsonObject: JSONObject) {
        if (!isLocal) {
            uploaded.add(jsonObject.getString("path"))
        } else {
            compressed[jsonObject.getString("org_path")] = jsonObject.getString("path")
        }
    }

    override fun onSuccess(isLocal: Boolean) {
        // true only ends the compression; the upload follows.
        if (isLocal) {
            return
        }
        for (media in mediaArray) {
            media as JSONObject
            val keys = if (isVideo) listOf("cover_img_url", "url") else listOf("url")
            for (key in keys) {
                val url = media.getString(key) ?: ""
                val name = FileUtils.getFileNameFromUrl(compressed[url] ?: url)
                val remote = uploaded.firstOrNull { FileUtils.getFileNameFromUrl(it) == name }
                if (url.isNotEmpty() && !url.startsWith("http") && remote != null) {
                    media[key] = remote
                }
            }
        }
        content.media = mediaArray.toJSONString()
        val body = JSONObject()
        body["content"] = content.content
        body["media"] = mediaArray
        body["works_type"] = WorksType.ShortContent.value()
        body["collection_id"] = content.collection_id
        body["longitude"] = content.longitude
        body["latitude"] = content.latitude
        body["province"] = content.province
        body["city"] = content.city
        body["address_title"] = content.address_title
        body["address"] = content.address
        body["target_poi"] = content.target_poi
        MPApplication.getInstance().appComponent().api().a(ShortContentApi::class.java)
            .publish(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({ result ->
                content.mask_id = result.getJSONObject("data")?.getString("mask_id") ?: result.getString("mask_id") ?: ""
                runBlocking { MPWorksDatabase.getInstance().mpWorksArticleDao.update(content) }
                publishListener?.onSuccess(content, extData)
            }, { throwable ->
                publisher.handleErrorCode(content, extData, 9008, throwable.message ?: "", publishListener)
            })
    }

    override fun onError(errorCode: Int) {
        publisher.handleErrorCode(content, extData, errorCode, "", publishListener)
    }
}

/** Deletes the short content's own row; the works queue drops its task. */
internal suspend fun MPShortContentPublishImpl.deleteWorksInBackground(content: Any) =
    MPWorksDatabase.getInstance().mpWorksArticleDao.c(content as MPWorksShortContent)

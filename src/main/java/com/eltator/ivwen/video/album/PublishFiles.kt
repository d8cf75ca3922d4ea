package com.eltator.ivwen.video.album

import android.content.Intent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.video.AlbumPublishSettingActivity
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import java.io.File

/** The publish check's files (template, music, face, in that order) once each of their flows has given one. */
class FilesCombinedFlow(flows: Array<Flow<File?>>) : Flow<Array<File?>> by combine(flows.asIterable(), { it })

/**
 * Takes the checked files: with the template's files there the album goes on to its publish
 * settings ([PublishSettingOpener]); without them the default template is applied instead.
 */
class FilesCollector(private val controller: ImagesVideoController) : FlowCollector<Array<File?>> {

    val outer: ImagesVideoController get() = controller

    /** The checked files, which the publish settings are opened with. */
    var files: Array<File?> = arrayOf()

    override suspend fun emit(value: Array<File?>) {
        files = value
        if (value[0]?.exists() == true) {
            PublishSettingOpener(this).open()
        } else {
            controller.handleRenderFailure("模版文件数据异常，已经切换为默认模版")
        }
    }
}

/** Keeps the album as it is now, then opens its publish settings ([ActivityResultParent]). */
class PublishSettingOpener(val outer: FilesCollector) {

    fun open() {
        outer.outer.model.saveDraft()
        ActivityResultParent(this).start()
    }
}

/**
 * Opens the album's publish settings (AlbumPublishSettingActivity, with the album's "dbid" and the editor's
 * statistics "params", with the file the album's video is composed to, "videoOutputPath", in the videos' folder, and
 * what it is composed of: the template's folder, project, licence and extension, the music, the face and the photos'
 * grabs) for a result, which [ActivityResultHandler] takes.
 */
class ActivityResultParent(val outer: PublishSettingOpener) {

    fun start() {
        val controller = outer.outer.outer
        val (template, music, face) = outer.outer.files
        val templateDir = VideoRenderUtil.getTemplatePath(template!!.path) ?: ""
        val intent = Intent(controller.hostActivity, AlbumPublishSettingActivity::class.java)
        intent.putExtra("dbid", controller.model.album!!.dbid)
        intent.putExtra("params", (controller.model.analytics.clone() as JSONObject)
            .fluentPut("videoOutputPath", VeltaTixVideoManager.instance.getUserVideoOutputFilePath())
            .fluentPut("videoTemplatePath", templateDir)
            .fluentPut("xmlZipFilePath", VideoRenderUtil.getPhotoAlbumFilePath(templateDir) ?: "")
            .fluentPut("templateLicPath", VideoRenderUtil.getTemplateLicPath(templateDir) ?: "")
            .fluentPut("extensionConfigPath", VideoRenderUtil.getTemplateConfigPath(template.path) ?: "")
            .fluentPut("videoMusicPath", if (music?.exists() == true) music.absolutePath else "")
            .fluentPut("userFace", if (face?.exists() == true) face.absolutePath else "")
            .fluentPut("grabImageListJsonArray", JSONArray(controller.grabMap.values.map { GrabPathJsonMapper.toGrabJson(it) }))
            .toJSONString())
        AvoidOnResultHelper(controller.hostActivity).startForResult(intent, ActivityResultHandler(this))
    }
}

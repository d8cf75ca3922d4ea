package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.DeviceInfo
import com.umeng.apm.monitor.ConfigPrefs
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.AppLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Keeps the resource files the server sent back (data.files: name, version, content) where
 * AppService.updateResourceFiles read their versions: the older files in the "ui" preferences
 * (content under "<name>_content"), article_section_menu.json's version under the app version and its content
 * under the device id, live_effect_resource.json's content in ConfigPrefs (where the live effect download reads it)
 * and its version in MMKV, image_splicing_template.json's content in ConfigPrefs (where the puzzle reads its templates)
 * and its version in the "ui" preferences, the others in MMKV. A new servererror.json is loaded at once.
 */
class ResourceUpdateObserver : Observer<JSONObject> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        val files = t.getJSONObject("data")?.getJSONArray("files") ?: return
        for (i in 0 until files.size) {
            val file = files.getJSONObject(i) ?: continue
            val name = file.getString("name") ?: continue
            val version = file.getIntValue("version")
            val content = file.get("content")?.let { if (it is String) it else com.alibaba.fastjson.JSON.toJSONString(it) } ?: ""
            when {
                name == "article_section_menu.json" -> {
                    // The editor's add menu reads it under the device id.
                    MmkvUtils.setResourceContent(DeviceInfo.getDeviceId() + "_" + name, content)
                    MmkvUtils.setResourceVersion(AppInfo.versionName + "_" + name, version)
                }
                name == "live_effect_resource.json" -> {
                    ConfigPrefs.getInstance().putString(name, content)
                    MmkvUtils.setResourceVersion(name, version)
                }
                name == "image_splicing_template.json" -> {
                    ConfigPrefs.getInstance().setPuzzleTemplates(content)
                    UserPrefs.getInstance().saveUiInt(name, version)
                }
                name in UI_FILES -> {
                    UserPrefs.getInstance().saveString(name + "_content", content)
                    UserPrefs.getInstance().saveUiInt(name, version)
                }
                else -> {
                    MmkvUtils.setResourceContent(name, content)
                    MmkvUtils.setResourceVersion(name, version)
                }
            }
            if (name == "servererror.json") {
                ConfigPrefs.getInstance().loadServerErrors(name)
            }
        }
    }

    override fun onError(e: Throwable) {
        AppLog.c("meipian:resource:update", e.toString())
    }

    override fun onComplete() {
    }

    companion object {
        /** The files whose versions live in the "ui" preferences. */
        private val UI_FILES = setOf(
            "servererror.json", "poster.json", "superword.json", "hottoolitems.json", "editor650.json",
            "default_music_list.json", AppService.SubtitleStyleFileName, "credit_task_list.json",
            "image_splicing_template.json"
        )
    }
}

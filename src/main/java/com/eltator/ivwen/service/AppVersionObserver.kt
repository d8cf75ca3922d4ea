/*
 * Reacts to a version-check JSON response. When the remote version_code is above
 * AppInfo.versionCode(), it caches the raw JSON under APP_UPDATE and may queue an
 * UpdateDialogModel with LevelDialogManager. Otherwise, or on a missing key or a stream error, it
 * blanks APP_UPDATE and calls FileUtils.clearApkFiles. onNext only delegates to handleVersionInfo.
 */
package com.eltator.ivwen.service

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.leveldialog.UpdateDialogModel
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.FileUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getString
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppVersionObserver : Observer<JSONObject> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(jsonObject: JSONObject) {
        handleVersionInfo(jsonObject)
    }

    /**
     * Public, so it can be called without an Rx stream. Example: installed 120, remote 121,
     * update_type 0 and not flagged gives a dialog at default level. update_type 1 gives level 1
     * and no ignore option.
     */
    fun handleVersionInfo(jsonObject: JSONObject) {
        AppLogger.logDebug2("APK_DOWNLOAD_MP:", jsonObject.toJSONString())
        if (jsonObject.containsKey("version_code")) {
            val remoteAppVersionCode = jsonObject.getIntValue("version_code")
            if (remoteAppVersionCode > AppInfo.versionCode()) {
                // Stored before the url and per-version checks, so the JSON stays cached even when
                // no dialog is queued.
                ConfigSpUtils.getInstance()
                    .putString("APP_UPDATE", jsonObject.toJSONString())
                if (AppInfo.versionCode() < remoteAppVersionCode) {
                    // An empty url stops here without a dialog, but APP_UPDATE keeps the JSON
                    // written above.
                    if (TextUtils.isEmpty(jsonObject.getString("url", true)))
                        return
                    val updateType = jsonObject.getIntValue("update_type", true)
                    // Only update_type 0 consults isFlagForId. A flagged version logs and returns,
                    // while a forced update never checks the flag.
                    if (updateType == 0) {
                        if (ConfigSpUtils.getInstance()
                                .isFlagForId(remoteAppVersionCode)
                        ) {
                            AppLogger.logDebug2("APK_DOWNLOAD_MP:", "忽略此版本")
                            return
                        }
                    }
                    val updateDialog = UpdateDialogModel()
                    if (updateType == 1) {//强制升级
                        updateDialog.level = 1
                        // This edits the object after it was serialized into APP_UPDATE, so the
                        // cached string keeps the server's display_ignore.
                        jsonObject["display_ignore"] = false
                    }
                    updateDialog.data = jsonObject
                    LevelDialogManager.putData(updateDialog)
                }
            } else {
                // An equal or older remote version drops the cached update and the downloaded
                // APKs.
                ConfigSpUtils.getInstance().putString("APP_UPDATE", "")
                FileUtils.clearApkFiles(MPApplication.getInstance())
            }
        } else {
            ConfigSpUtils.getInstance().putString("APP_UPDATE", "")
            FileUtils.clearApkFiles(MPApplication.getInstance())
        }

    }

    /**
     * Failures take the same path as "no newer version", so no stale update survives an error.
     */
    override fun onError(e: Throwable) {
        ConfigSpUtils.getInstance().putString("APP_UPDATE", "")
        FileUtils.clearApkFiles(MPApplication.getInstance())
    }

}

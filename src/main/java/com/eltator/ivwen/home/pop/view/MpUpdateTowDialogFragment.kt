/*
 * Shows an app-update dialog whose settings come from fragment arguments read in initView, which
 * must run before any click because the views are lateinit. The update button either starts a
 * download through MeipianService or, when an APK for this version_code is already on disk, checks
 * it on the app executor and installs it if it passes. The cancel button, the back key and the
 * update button all call clearAppUpdate. update_type decides whether the dialog can be cancelled
 * and whether the update button closes it.
 */
package com.eltator.ivwen.home.pop.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment
import com.eltator.ivwen.leveldialog.UpdateDialogModel
import com.eltator.ivwen.mptools.ApkUtils
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.MeipianService
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ConfigStore
import java.io.File
import java.io.RandomAccessFile

class MpUpdateTowDialogFragment: MpLevelDialogBaseFragment(), View.OnClickListener {
    /**
     * Only update_type 0 makes the dialog cancelable. Any other value also keeps the dialog open
     * after the update button is pressed.
     */
    override fun getDCancelable(): Boolean {
        return update_type == 0
    }


    private var version_name: String? = null
    private var update_info: String? = null
    private var url: String? = null
    private var hash: String? = null

    override fun getDHorizationMargin(): Int {
        return 0
    }

    private var update_type: Int = 0
    private var version_code: Int = 0
    private var display_ignore: Boolean = false
    private var updateMsg = ""

    override fun getContentView(): Int {
        return R.layout.app_update_tow_activity
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Missing arguments fall back to empty strings, 0, or true for the two flags, so these
        // fields hold non-null values after this point.
        version_name = arguments?.getString("version_name") ?: ""
        update_info = arguments?.getString("update_info") ?: ""
        url = arguments?.getString("url") ?: ""
        hash = arguments?.getString("hash") ?: ""
        version_code = arguments?.getInt("version_code", 0) ?: 0
        update_type = arguments?.getInt("update_type", 0) ?: 0
        display_ignore = arguments?.getBoolean("display_ignore", true) ?: true
        isDiscoveryShow = arguments?.getBoolean("isDiscoveryShow", true) ?:true
        updateMsg = arguments?.getString("update_msg") ?: ""
        // These lateinit views are bound only here, so onClick and anything else touching them
        // depend on initView having run.
        tvAppUpdateMsg = rootView.findViewById(R.id.tv_app_update_msg)
        updateContent = rootView.findViewById(R.id.update_content)
        diverLine = rootView.findViewById(R.id.diver_line)
        btAppUpdateVersionCancle = rootView.findViewById(R.id.bt_app_update_version_cancle)
        bottomDiverLine = rootView.findViewById(R.id.bottom_diver_line)
        btAppUpdateVersionUpdate = rootView.findViewById(R.id.bt_app_update_version_update)
        llCbAppUpdateVersion = rootView.findViewById(R.id.ll_cb_app_update_version)
        tvAppUpdateMsg.text = updateMsg
        btAppUpdateVersionUpdate.setOnClickListener(this)
        btAppUpdateVersionCancle.setOnClickListener(this)
        dialog?.setCanceledOnTouchOutside(false)
        // The back key is consumed and routed to onBackPressed, which dismisses the dialog
        // regardless of getDCancelable.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                true
            } else {
                false
            }
        }

    }

    override fun isDiscoveryDialog(): Boolean {
        return isDiscoveryShow
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.bt_app_update_version_update -> {

                //下载
                if (UpdateDialogModel.isDownloading()) {
                    btAppUpdateVersionUpdate.isEnabled = false
                    ErrorToast.showToastMessage("正在下载")
                } else {
                    //开始更新
                    val context: Context = MPApplication.getInstance()
                    // The file name is keyed by version, e.g. version_code 120 gives the APK
                    // directory path followed by meipian_120.apk.
                    val filePath = FileUtils.getApkDirPath(context) + "meipian_" + version_code + ".apk"
                    val file = File(filePath)
                    if (file.exists()) {
                        // Hashing and signature reading work on the whole file, so they run on the
                        // app executor rather than the click thread.
                        MPApplication.getInstance().executor.execute {
                            try {
                                // install the already downloaded apk only if it matches the expected hash and signature
                                if (RandomAccessFile(filePath, "rwd").use { CryptoUtils.md5Hex(it) } == hash
                                        && MPApplication.getInstance().getAppSignature() == ApkUtils.getApkSignature(filePath)) {
                                    ApkUtils.installApk(MPApplication.getInstance(), file, "com.eltator.ivwen.fileprovider")
                                } else {
                                    // A hash or signature mismatch falls back to the same
                                    // fresh-download path used when no file exists.
                                    FileUtils.prepareDownload(context)
                                    MeipianService.requestUpgrade(version_code, url, hash)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        FileUtils.prepareDownload(context)
                        MeipianService.requestUpgrade(version_code, url, hash)
                        btAppUpdateVersionUpdate.isEnabled = false
                    }
                }
                // Runs on every update click, including when a download is already in progress;
                // only update_type 0 then dismisses the dialog.
                clearAppUpdate()
                if (update_type == 0) {
                    hide()
                }
            }
            R.id.bt_app_update_version_cancle -> {
                clearAppUpdate()
                AppLog.g("tips", "=appupdate2")
                hide()
            }
        }
    }

    /**
     * Called from all three exit paths: the update click, the cancel click and onBackPressed.
     */
    private fun clearAppUpdate() {
        ConfigStore.a().a("APP_UPDATE", "")
    }


    private fun hide() {
        // The state-loss variant lets the dialog be dismissed even after the host has saved its
        // instance state, without throwing.
        this.dismissAllowingStateLoss()
    }

    fun onBackPressed() {
        clearAppUpdate()
        dismissAllowingStateLoss()
    }

    lateinit var tvAppUpdateMsg: TextView
    lateinit var updateContent: LinearLayout
    lateinit var diverLine: ImageView
    lateinit var btAppUpdateVersionCancle: TextView
    lateinit var bottomDiverLine: View
    lateinit var btAppUpdateVersionUpdate: TextView
    lateinit var llCbAppUpdateVersion: LinearLayout

    /**
     * Filled from the isDiscoveryShow argument in initView and returned by isDiscoveryDialog; it
     * stays true if the argument is absent.
     */
    private var isDiscoveryShow = true
}

/*
 * Shows an app-update prompt whose version, notes, download url, digest and mode come from the
 * fragment arguments, and acts on the user's choice. initView reads the arguments into fields and
 * binds the views, and onClick and cancelUpdate then act on those fields, so initView must run
 * first. On update, a package already on disk is installed only if its MD5 and signature match;
 * otherwise old packages are deleted and MeipianService is asked to download again. updateType 0
 * is an optional update, and any other value is a forced one whose cancel paths exit the app.
 */
package com.eltator.ivwen.home.pop.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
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
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ConfigSpUtils
import java.io.File
import java.io.RandomAccessFile

/**
 * Dialog with three click targets handled in onClick: update, cancel and the ignore toggle.
 */
class MpUpdateDialogFragment : MpLevelDialogBaseFragment(), View.OnClickListener {
    lateinit var tvAppUpdateVersionTitle: TextView
    lateinit var vAppUpdateLine: View
    lateinit var tvAppUpdateVersionName: TextView
    lateinit var tvAppUpdateVersionInfo: TextView
    lateinit var llCbAppUpdateVersion: LinearLayout
    lateinit var ivCheck: ImageView
    lateinit var updateContent: LinearLayout
    lateinit var diverLine: ImageView
    lateinit var bottomDiverLine: View
    lateinit var cbAppUpdateVersionIngore: LinearLayout
    lateinit var btAppUpdateVersionCancle: TextView
    lateinit var btAppUpdateVersionUpdate: TextView

    private var versionName: String? = null
    private var updateInfo: String? = null
    private var url: String? = null
    private var hash: String? = null
    /**
     * Used in the package file name and as the key for the ignore flag.
     */
    private var versionCode: Int = 0
    /**
     * 0 gives both buttons and a cancelable dialog. Any other value shows only the update button,
     * and back exits the app.
     */
    private var updateType: Int = 0
    /**
     * Defaults to true when the argument is absent, so the ignore row shows unless it is turned
     * off explicitly.
     */
    private var displayIgnore = false
    /**
     * Always starts unchecked, whatever flag was stored earlier for this version.
     */
    private var isChecked = false
    //是否已弹出二次确认弹窗
    private var isUpdateTwo = false

    //是否是发现页弹窗更新
    private var isDiscoveryShow = true

    /**
     * When non-empty, cancel opens a second dialog instead of closing at once.
     */
    private var updateMsg = ""

    override fun getContentView(): Int {
        return R.layout.app_update_activity
    }

    @SuppressLint("SetTextI18n")
    override fun initView(rootView: View) {
        super.initView(rootView)
        // With no arguments, every string falls back to "" and every number to 0, which selects
        // the optional-update layout.
        versionName = arguments?.getString("version_name") ?: ""
        updateInfo = arguments?.getString("update_info") ?: ""
        url = arguments?.getString("url") ?: ""
        hash = arguments?.getString("hash") ?: ""
        versionCode = arguments?.getInt("version_code", 0) ?: 0
        updateType = arguments?.getInt("update_type", 0) ?: 0
        displayIgnore = arguments?.getBoolean("display_ignore", true) ?: true
        isDiscoveryShow = arguments?.getBoolean("isDiscoveryShow", true) ?: true
        // Read from config rather than from the arguments, so the cancel behaviour can change
        // without new arguments.
        updateMsg = ConfigSpUtils.getInstance().getStringValue("UPDATE_CANCEL_POPUP_DESC")
        tvAppUpdateVersionTitle = rootView.findViewById(R.id.tv_app_update_version_title)
        vAppUpdateLine = rootView.findViewById(R.id.v_app_update_line)
        tvAppUpdateVersionName = rootView.findViewById(R.id.tv_app_update_version_name)
        tvAppUpdateVersionInfo = rootView.findViewById(R.id.tv_app_update_version_info)
        llCbAppUpdateVersion = rootView.findViewById(R.id.ll_cb_app_update_version)
        ivCheck = rootView.findViewById(R.id.iv_check)
        updateContent = rootView.findViewById(R.id.update_content)
        diverLine = rootView.findViewById(R.id.diver_line)
        bottomDiverLine = rootView.findViewById(R.id.bottom_diver_line)
        cbAppUpdateVersionIngore = rootView.findViewById(R.id.cb_app_update_version_ingore)
        btAppUpdateVersionCancle = rootView.findViewById(R.id.bt_app_update_version_cancle)
        btAppUpdateVersionUpdate = rootView.findViewById(R.id.bt_app_update_version_update)

        // Lets long update notes scroll inside the text view.
        tvAppUpdateVersionInfo.movementMethod = ScrollingMovementMethod()
        tvAppUpdateVersionInfo.text = updateInfo
        cbAppUpdateVersionIngore.visibility = if (displayIgnore) View.VISIBLE else View.GONE
        cbAppUpdateVersionIngore.setOnClickListener(this)
        tvAppUpdateVersionTitle.text = "发现新版本$versionName"

        // The optional mode gets split left and right button backgrounds with a divider; the
        // forced mode stretches a single update button.
        if (updateType == 0) {
            btAppUpdateVersionUpdate.visibility = View.VISIBLE
            btAppUpdateVersionCancle.visibility = View.VISIBLE
            btAppUpdateVersionUpdate.setBackgroundResource(R.drawable.update_bottom_right_bg)
            btAppUpdateVersionCancle.setBackgroundResource(R.drawable.update_bottom_left_bg)
            bottomDiverLine.visibility = View.VISIBLE
        } else {
            btAppUpdateVersionUpdate.visibility = View.VISIBLE
            btAppUpdateVersionUpdate.setBackgroundResource(R.drawable.update_bottom_bg)
            btAppUpdateVersionCancle.visibility = View.GONE
            bottomDiverLine.visibility = View.GONE
        }

        btAppUpdateVersionUpdate.setOnClickListener(ClickUtils.disableReclick(this))
        btAppUpdateVersionCancle.setOnClickListener(ClickUtils.disableReclick(this))
        dialog?.setCanceledOnTouchOutside(false)
        // Back is consumed and routed to cancelUpdate, so in forced mode back exits the app
        // instead of just closing the dialog.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                if (i == KeyEvent.KEYCODE_BACK) {
                    cancelUpdate()
                    return true
                }
                return false
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_app_update_version_update -> {
                // While a download is running, only a toast is shown; no file check and no new
                // request are made.
                if (UpdateDialogModel.isDownloading()) {
                    ErrorToast.showToastMessage("正在下载")
                } else {
                    // Example: if the directory path is "/x/apk/" and versionCode is 120, this
                    // gives "/x/apk/meipian_120.apk".
                    val apkPath = FileUtils.getApkDirPath(MPApplication.getInstance()) + "meipian_" + versionCode + ".apk"
                    val apkFile = File(apkPath)
                    if (apkFile.exists()) {
                        //安装包已存在时校验 MD5 与签名后直接安装
                        MPApplication.getInstance().executor.execute {
                            try {
                                // use closes the file even when hashing throws. && short-circuits,
                                // so the package signature is read only when the MD5 already
                                // matches hash.
                                val matched = RandomAccessFile(apkPath, "rwd").use { raf ->
                                    CryptoUtils.md5Hex(raf) == hash && MPApplication.getInstance().getAppSignature() == ApkUtils.getApkSignature(apkPath)
                                }
                                if (matched) {
                                    ApkUtils.installApk(MPApplication.getInstance(), apkFile, "com.eltator.ivwen.fileprovider")
                                } else {
                                    // A stale or mismatched package is deleted before a fresh
                                    // download is requested, so the next attempt does not find the
                                    // bad file again.
                                    FileUtils.clearApkFiles(MPApplication.getInstance())
                                    MeipianService.requestUpgrade(versionCode, url, hash)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        FileUtils.clearApkFiles(MPApplication.getInstance())
                        MeipianService.requestUpgrade(versionCode, url, hash)
                    }
                }

                // Runs on every update tap, even when a download is in progress. A forced dialog
                // stays open afterwards so the user cannot continue without updating.
                clearAppUpdate()
                if (updateType == 0) {
                    dismissDialog()
                }
            }
            R.id.bt_app_update_version_cancle -> {
                //点取消后再弹一层弹窗
                if (!TextUtils.isEmpty(updateMsg)) {
                    if (activity != null) {
                        val fragment = MpUpdateTowDialogFragment()
                        val bundle = Bundle()
                        // Carries the same level and tag plus every update field, so the follow-up
                        // dialog can offer the same update again.
                        bundle.putInt("level", getLevel())
                        bundle.putString("tag", getLevelTag())
                        bundle.putInt("update_type", updateType)
                        bundle.putInt("version_code", versionCode)
                        bundle.putString("version_name", versionName)
                        bundle.putString("update_info", updateInfo)
                        bundle.putString("url", url)
                        bundle.putString("hash", hash)
                        bundle.putBoolean("isDiscoveryShow", isDiscoveryShow)
                        bundle.putString("update_msg", updateMsg)
                        fragment.arguments = bundle
                        val manager = activity!!.supportFragmentManager
                        fragment.showDialog(manager, getLevelTag())
                    }
                    isUpdateTwo = true
                    // The update entry is not cleared on this path; that decision is left to the
                    // second dialog.
                    dismissDialog()
                } else {
                    // Without a second-confirmation text, cancel drops the pending update and
                    // closes.
                    clearAppUpdate()
                    dismissDialog()
                }
            }
            R.id.cb_app_update_version_ingore -> {
                // The ignore choice is saved per versionCode each time it is toggled, so it
                // applies only to this version.
                isChecked = !isChecked
                if (isChecked) {
                    ivCheck.setImageResource(R.drawable.update_checkbox_check)
                } else {
                    ivCheck.setImageResource(R.drawable.update_checkbox_uncheck)
                }
                val prefs = ConfigSpUtils.getInstance()
                prefs.setFlagForId(versionCode, isChecked)
            }
        }
    }

    private fun dismissDialog() {
        // Allows state loss, so dismissing does not fail after the host has saved its state.
        dismissAllowingStateLoss()
    }

    /**
     * Back-key handler. An optional update is cleared and closed; a forced one is cleared and then
     * the whole app exits.
     */
    fun cancelUpdate() {
        if (updateType == 0) {
            clearAppUpdate()
            dismissAllowingStateLoss()
        } else {
            clearAppUpdate()
            MPApplication.getInstance().exitApp(false)
        }
    }

    private fun clearAppUpdate() {
        // Blanks the stored pending-update entry instead of removing the key.
        ConfigSpUtils.getInstance().putString("APP_UPDATE", "")
    }

    override fun getDCancelable(): Boolean {
        // Only the optional mode can be cancelled by the base dialog.
        return updateType == 0
    }

    override fun isDiscoveryDialog(): Boolean {
        // Reports the flag read in initView, which is true when the argument is missing.
        return isDiscoveryShow
    }

    override fun getDHorizationMargin(): Int {
        return 0
    }
}

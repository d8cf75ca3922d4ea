/*
 * Keeps one lazily created wait hud and one progress hud per instance and reuses them across show
 * calls. Show and hide calls return early when the activity is finishing. The first show builds
 * and stores the hud, and later shows reconfigure the stored one. setProgress only acts after
 * showProgressDialog has built the progress hud. Hide calls pass the stored hud, which may still
 * be null, to LoadingHudHelper, and neither field is ever cleared.
 */
package com.eltator.mpfoundation.utils

import android.app.Activity
import android.content.DialogInterface
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.umeng.apm.monitor.LoadingHudHelper

/**
 * 统一处理正在操作提示框、进度提示框
 *
 */
class ProgressUtils {
    
    // 正在操作的提示框
    private var hud: KProgressHUD? = null

    // 进度提示框
    private var progressHud: KProgressHUD? = null


    // 设置等待提示框的提示信息
    fun setWaitMessage(info: String) {
        // Does nothing until showWaitDialog has created the hud.
        hud?.a(info)
    }

    // 显示等待提示框
    fun showWaitDialog(activity: Activity, info: String) {
        // Defaults to a cancelable dialog.
        showWaitDialog(activity, info, true)
    }

    // 显示等待提示框
    fun showWaitDialog(activity: Activity, info: String, cancelable: Boolean) {
        if (activity.isFinishing) return
        // apply only binds the current hud as this, and assigning hud inside the block does not
        // change this.
        hud.apply {
            if (this == null) {
                // On the first call the hud comes from LoadingHudHelper and is stored, so later
                // calls take the reuse branch.
                hud = LoadingHudHelper.b(activity, info)
                hud!!.b(cancelable)
            } else {
                if (this.b()) {
                    this.c()
                }
                a(info)
                b(cancelable)
                a()
            }
        }
    }

    // 隐藏等待提示框
    fun hideWaitDialog(activity: Activity) {
        // Returns early for a finishing activity and leaves the stored hud as it is.
        if (activity.isFinishing) return
        LoadingHudHelper.a(hud)
    }

    // 显示/隐藏加载提示框（即等待提示框）
    fun showLoading(activity: Activity, info: String) = showWaitDialog(activity, info)

    fun hideLoading(activity: Activity) = hideWaitDialog(activity)

    // 判断等待提示框是否正在显示
    fun isWaitDialogShown(): Boolean = hud?.b() ?: false

    /**
     * On the first call this builds an annular determinate hud from info, listener and cancelable,
     * and later calls reuse the stored one.
     */
    fun showProgressDialog(activity: Activity, info: String, cancelable: Boolean, listener: DialogInterface.OnCancelListener) {
        if (activity.isFinishing) return
        progressHud.apply {
            // The reuse branch updates info, listener and cancelable.
            if (this == null) {
                progressHud = KProgressHUD.a(activity)
                        .a(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .a(info)
                        .a(100)
                        .a(listener)
                        .b(cancelable)
                        .a()
            } else {
                if (this.b()) {
                    this.c()
                }
                this.a(info)
                this.a(listener)
                this.b(cancelable)
                a()
            }
        }
    }

    /**
     * Ignored until a progress dialog has been built; otherwise it passes the label and then the
     * progress value to the stored hud.
     */
    fun setProgress(progress: Int, label: String) {
        progressHud?.let {
            it.a(label)
            it.b(progress)
        }
    }

    fun setProgress(progress: Int) {
        progressHud?.b(progress)
    }

    /**
     * Returns early for a finishing activity; in both cases progressHud stays stored, so the next
     * showProgressDialog reuses it.
     */
    fun hideProgressDialog(activity: Activity) {
        if (activity.isFinishing) return
        LoadingHudHelper.a(progressHud)
    }

}

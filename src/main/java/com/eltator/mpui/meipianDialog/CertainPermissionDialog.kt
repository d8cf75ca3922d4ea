/*
 * Builds and shows a dialog asking the user to enable one permission, with an illustration, title
 * and message picked from the permission string. Both public functions build the same stretched
 * image view, then chain a MeipianDialog.DialogBuilder with a cancel button and a confirm button.
 * The V2 function lets callers override each text and falls back to the same lookups. The three
 * private lookups share one key set: platform permission names plus FAKE_CAMERA_AND_MIC and
 * FAKE_NOTICATION_PERMISSION.
 */
package com.eltator.mpui.meipianDialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.eltator.mpui.R
import com.eltator.mpui.mpimageloader.MPDraweeView

@JvmOverloads
fun showCertainPermissionDialog(activity: Activity,
                                permission: String,
                                okAction: (() -> Unit)? = null,
                                cancelAction: (() -> Unit)? = null,
                                onCancelListener: MeipianDialog.CancelListener? = null) {
    // A new image view is made on each call: full parent width, with its height set by the aspect
    // ratio below rather than by the image.
    val mpDraw = MPDraweeView(activity)
    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    mpDraw.layoutParams = layoutParams

    // Width over height is about 1.92, so a view 290 px wide is laid out 151 px tall.
    val ratio = 290.0f / 151.0f
    mpDraw.setAspectRatio(ratio)
    var hierarchy = mpDraw.hierarchy
    // FIT_XY stretches the drawable to fill the view exactly, with no cropping or empty bands.
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)

    // The drawable uses the same key as the title and message, so image and text describe the same
    // permission.
    mpDraw.setActualImageResource(imageForCertainPermission(permission))

    // All builder settings must be applied before show3 attaches the dialog through the activity's
    // fragment manager and showDialog displays it.
    MeipianDialog.DialogBuilder(activity)
            .setTitle(titleForCertainPermission(permission))
            .setMessageWithColor(contentForCertainPermission(permission), Color.parseColor("#FF5C5E61"))
            .setCustomView(mpDraw)
            .addButtonWithColor("取消", Color.parseColor("#FF191919"), true, MeipianDialog.ButtonListener {
                    // The listener's three arguments are ignored; with a null cancelAction this
                    // button runs no extra code.
                    _, _, _ ->
                    cancelAction?.invoke()
            })
            .addButtonWithColor("去开启", Color.parseColor("#FF2F92FF"), true, MeipianDialog.ButtonListener {
                    _, _, _ ->
                     if (okAction == null) {
                         // With no okAction, the confirm button opens the app's permission
                         // settings instead.
                         com.eltator.ivwen.permission.AppPermissionChecker.openPermissionSettings(activity)
                     } else {
                         okAction.invoke()
                     }
            })
            .setOnCancelListener(onCancelListener)
            .show3(activity.fragmentManager)
            .showDialog()
}

/**
 * Camera and FAKE_CAMERA_AND_MIC share one title, as do fine and coarse location and read and
 * write storage.
 */
private fun titleForCertainPermission(permission: String): String {
    when(permission) {
        "FAKE_CAMERA_AND_MIC",
        "android.permission.CAMERA" -> return "拍摄记录美好"
        "FAKE_NOTICATION_PERMISSION" -> return "开启推送通知"
        "android.permission.READ_CONTACTS" -> return "同步通讯录"
        "android.permission.RECORD_AUDIO" -> return "启动录音功能"
        "android.permission.READ_PHONE_STATE" -> return "获取更多信息"
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> return "允许访问你的位置"
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> return "开启读写存储权限"
    }
    // An unknown key gives an empty title. In V2, `?:` only replaces null, so an empty lookup
    // result is still shown.
    return ""
}

/**
 * Unlike the title, the camera and camera-plus-mic keys get separate messages.
 */
private fun contentForCertainPermission(permission: String): String {
    when(permission) {
        "FAKE_CAMERA_AND_MIC" -> return "请在系统设置的权限管理中允许访问相机和麦克风权限"
        "android.permission.CAMERA" -> return "请在系统设置的权限管理中允许访问相机权限"
        "FAKE_NOTICATION_PERMISSION" -> return "请在系统设置的权限管理中允许通知权限"
        "android.permission.READ_CONTACTS" -> return "请在系统设置的权限管理中允许访问联系人权限"
        "android.permission.RECORD_AUDIO" -> return "请在系统设置的权限管理中允许访问麦克风权限"
        "android.permission.READ_PHONE_STATE" -> return "请在系统设置的权限管理中允许访问获取手机信息权限"
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> return "请在系统设置的权限管理中允许访问位置权限"
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> return "请在系统设置的权限管理中允许访问读写存储权限"
    }
    // An unknown key gives an empty message.
    return ""
}

private fun imageForCertainPermission(permission: String): Int {
    when(permission) {
        "FAKE_CAMERA_AND_MIC" -> return R.drawable.permission_camera_and_mic
        "android.permission.CAMERA" -> return R.drawable.permission_camera
        "FAKE_NOTICATION_PERMISSION" -> return R.drawable.permission_notication
        "android.permission.READ_CONTACTS" -> return R.drawable.permission_contacts
        "android.permission.RECORD_AUDIO" -> return R.drawable.permission_mic
        "android.permission.READ_PHONE_STATE" -> return R.drawable.permission_phone_state
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> return R.drawable.permission_location
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> return R.drawable.permission_storage
    }
    // An unknown key, for example android.permission.SEND_SMS, still shows the camera-and-mic
    // image, next to an empty title and message.
    return R.drawable.permission_camera_and_mic
}


fun showCertainPermissionDialogV2(activity: Activity,
                                permission: String,
                                title:String? = null,
                                content:String? = null,
                                cancelText:String? = null,
                                okText:String? = null,
                                okAction: (() -> Unit)? = null,
                                cancelAction: (() -> Unit)? = null,
                                onCancelListener: MeipianDialog.CancelListener? = null) {
    // The image view setup is the same as in showCertainPermissionDialog, including the aspect
    // ratio and FIT_XY scaling.
    val mpDraw = MPDraweeView(activity)
    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    mpDraw.layoutParams = layoutParams

    val ratio = 290.0f / 151.0f
    mpDraw.setAspectRatio(ratio)
    var hierarchy = mpDraw.hierarchy
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)

    mpDraw.setActualImageResource(imageForCertainPermission(permission))

    // The builder chain matches the first function except for the `?:` fallbacks on the title,
    // message and both button labels.
    MeipianDialog.DialogBuilder(activity)
            .setTitle(title?:titleForCertainPermission(permission))
            .setMessageWithColor(content?:contentForCertainPermission(permission), Color.parseColor("#FF5C5E61"))
            .setCustomView(mpDraw)
            .addButtonWithColor(cancelText?:"取消", Color.parseColor("#FF191919"), true, MeipianDialog.ButtonListener {
                _, _, _ ->
                cancelAction?.invoke()
            })
            .addButtonWithColor(okText?:"去开启", Color.parseColor("#FF2F92FF"), true, MeipianDialog.ButtonListener {
                _, _, _ ->
                if (okAction == null) {
                    // Like the first function, a null okAction falls back to opening the
                    // permission settings.
                    com.eltator.ivwen.permission.AppPermissionChecker.openPermissionSettings(activity)
                } else {
                    okAction.invoke()
                }
            })
            .setOnCancelListener(onCancelListener)
            .show3(activity.fragmentManager)
            .showDialog()
}

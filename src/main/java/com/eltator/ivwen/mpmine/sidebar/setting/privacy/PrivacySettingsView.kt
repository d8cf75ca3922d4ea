/*
 * Builds the privacy settings screen: an action bar whose back button calls onBackPressed, a
 * switch for recommended feed content, and six tiles that each show whether one runtime permission
 * is granted. onComponentRender looks up and wires every view, fills the tile labels and only then
 * calls model.load(). The switch reads and writes the "MEIPIAN_RECOMMEND_FEED" flag in
 * GlobalKvStore and logs each change, but turning it off is only saved once the user confirms in a
 * dialog. Tapping a tile sends the user to the system permission settings, through a warning
 * dialog if the permission is already granted. onHostResume refreshes the labels so changes made
 * there show on return.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.privacy

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.permission.PermissionGrantUtils
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpwidgets.MPListTile
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

class PrivacySettingsView(activity: FragmentActivity) : AbstractView<PrivacyModel>(activity), View.OnClickListener {
    /**
     * The tiles below are assigned in onComponentRender, so no method touching them may run before
     * it.
     */
    private lateinit var recommendSwitch:SwitchCompat
    private lateinit var audioTile:MPListTile
    private lateinit var contactTile:MPListTile
    private lateinit var storageTile:MPListTile
    private lateinit var locationTile:MPListTile
    private lateinit var micTile:MPListTile
    private lateinit var phoneTile:MPListTile

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        activity.apply {
            ActionBarController.factory.buildWithRightColor(this,
                    R.id.actionbar_root,
                    0,
                    ClickUtils.disableReclick(View.OnClickListener {
                        onBackPressed()
                    }), "隐私设置", null, 0, null, 0).inflate()
        }
        recommendSwitch = container.findViewById(R.id.v_recommend_switch)
        // Defaults to on when the key has never been written. The value is set before the listener
        // is attached, so the initial state fires no save or tracking event.
        recommendSwitch.isChecked = GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true)
        // Turning on saves and logs at once. Turning off leaves the stored flag unchanged until
        // the dialog's confirm button runs RecommendTurnOffCallback.
        recommendSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                GlobalKvStore.a.a("MEIPIAN_RECOMMEND_FEED", true)
                GrowthEventTracker.a().a("feed_recommend_switch", "click", JSONObject().apply { this["state"] = 1 }.toJSONString())
            } else {
                // Ask for confirmation; cancelling restores the switch
                MeipianDialog.DialogBuilder(activity)
                        .setMessage("关闭后将无法看到推荐内容")
                        .setCancelable3(false)
                        .addButton("取消", true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
                                dialogFragment.dismiss()
                                // Here isChecked is false, so this sets the switch back on. That
                                // change re-enters this listener's on branch, which writes true
                                // again and logs a state-1 event.
                                recommendSwitch.isChecked = !isChecked
                            }
                        })
                        .addButton("确定", true, RecommendTurnOffCallback)
                        .show3(activity.fragmentManager)
                        .showDialog()
            }
        }

        audioTile = container.findViewById(R.id.v_privacy_audio)
        contactTile = container.findViewById(R.id.v_privacy_contact)
        storageTile = container.findViewById(R.id.v_privacy_storage)
        locationTile = container.findViewById(R.id.v_privacy_location)
        micTile = container.findViewById(R.id.v_privacy_mic)
        phoneTile = container.findViewById(R.id.v_privacy_phone)
        // All six tiles share this view as their listener; onClick tells them apart by view id.
        audioTile.setOnClickListener(ClickUtils.disableReclick(this))
        contactTile.setOnClickListener(ClickUtils.disableReclick(this))
        storageTile.setOnClickListener(ClickUtils.disableReclick(this))
        locationTile.setOnClickListener(ClickUtils.disableReclick(this))
        micTile.setOnClickListener(ClickUtils.disableReclick(this))
        phoneTile.setOnClickListener(ClickUtils.disableReclick(this))

        // Labels reflect the permission state at render time; onHostResume keeps them current
        // afterwards.
        refreshPermissionTiles()
        model.load()
        return container
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch and does nothing.
        when(v?.id) {
            R.id.v_privacy_audio -> clickPermission(permissionAudio, permissionAudioMessage)
            R.id.v_privacy_contact-> clickPermission(permissionContact, permissionContactMessage)
            R.id.v_privacy_storage-> clickPermission(permissionStorage, permissionStorageMessage)
            R.id.v_privacy_location-> clickPermission(permissionLocation, permissionLocationMessage)
            R.id.v_privacy_mic-> clickPermission(permissionMic, permissionMicMessage)
            R.id.v_privacy_phone-> clickPermission(permissionPhone, permissionPhoneMessage)
        }
    }

    private fun refreshPermissionTiles() {
        audioTile.setTrailingText(getPermissionStatus(permissionAudio))
        contactTile.setTrailingText(getPermissionStatus(permissionContact))
        storageTile.setTrailingText(getPermissionStatus(permissionStorage))
        locationTile.setTrailingText(getPermissionStatus(permissionLocation))
        micTile.setTrailingText(getPermissionStatus(permissionMic))
        phoneTile.setTrailingText(getPermissionStatus(permissionPhone))
    }

    /**
     * Returns the granted label when the permission is held, otherwise the label that invites the
     * user to set it.
     */
    private fun getPermissionStatus(permission: String):String {
        return if (PermissionGrantUtils.isGranted(activity, permission))
            "已开启"
        else
            "去设置"
    }

    /**
     * The close button takes the user to the system permission settings, where the permission is
     * actually turned off; the cancel button uses NoOpDialogCallback.
     */
    private fun closePermissionDialog(message: String) {
        MeipianDialog.DialogBuilder(activity)
                .setMessage(message)
                .addButtonWithColor("取消", Color.parseColor("#191919"), true, NoOpDialogCallback)
                .addButtonWithColor("关闭", Color.parseColor("#F04638"), true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
                        PermissionRequest.openPermissionSettings(activity)
                    }
                })
                ?.show3(activity.fragmentManager)
                ?.showDialog()
    }

    private fun clickPermission(permission: String, message: String) {
        // Compares against the label getPermissionStatus returns for a granted permission, so the
        // two string literals must stay identical.
        if (TextUtils.equals(getPermissionStatus(permission), "已开启")) {
            closePermissionDialog(message)
        } else {
            PermissionRequest.openPermissionSettings(activity, false)
        }
    }

    /**
     * Called when the host comes back to the foreground, such as after the user leaves the system
     * settings opened from a tile.
     */
    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        refreshPermissionTiles()
    }

    /**
     * Each permission is paired with the message of the same prefix; onClick passes both to
     * clickPermission for its tile.
     */
    companion object {
        val permissionAudio = Manifest.permission.CAMERA
        val permissionContact = Manifest.permission.READ_CONTACTS
        val permissionStorage = Manifest.permission.READ_EXTERNAL_STORAGE
        val permissionLocation = Manifest.permission.ACCESS_FINE_LOCATION
        val permissionMic = Manifest.permission.RECORD_AUDIO
        val permissionPhone = Manifest.permission.READ_PHONE_STATE

        val permissionAudioMessage = "关闭后，将无法录制视频、拍摄照片及无法使用与该权限相关功能"
        val permissionContactMessage = "关闭后，将无法使用通讯录权限相关的部分功能"
        val permissionStorageMessage = "关闭后，可能影响发布/保存/修改图文、文件功能"
        val permissionLocationMessage = "关闭后，将无法为你提供基于精确位置的地理位置功能或服务"
        val permissionMicMessage = "关闭后，将无法发布音视频信息"
        val permissionPhoneMessage = "关闭后，信息推送的相关度可能会下降，并影响确定安全事件的准确度"
    }
}

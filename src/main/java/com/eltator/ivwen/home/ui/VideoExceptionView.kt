/*
 * Renders a blocked-content screen for a video or album and, for encrypted works, collects a
 * password. Render inflates the layout and sets the title from model.parent.status and worksType.
 * Only status 1 shows the button, and clicking it opens a bottom edit dialog. A confirmed entry of
 * length six is written to model.parent.password.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.VideoExceptionModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.BottomEditView

class VideoExceptionView(activity: FragmentActivity) : AbstractView<VideoExceptionModel>(activity), View.OnClickListener {
    private lateinit var vTitle: TextView
    private lateinit var vButton: TextView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_exception_ui, container, false)
        vTitle = view.findViewById(R.id.v_title)
        vButton = view.findViewById(R.id.v_button)
        // The button starts hidden, and only the status 1 branch below makes it visible, so the
        // password dialog can be reached only for that status.
        vButton.visibility = View.GONE
        vButton.setOnClickListener(ClickUtils.disableReclick(this))

        // status: 1 encrypted, 2/3 deleted, 4 not public, 5 under review
        when (model.parent.status) {
            1 -> {
                vButton.visibility = View.VISIBLE
                vTitle.text = "该影集已加密，请输入密码观看"
            }
            2, 3 -> {
                // Works whose worksType equals WorksType.Album.value() get the album wording;
                // every other type gets the video wording.
                vTitle.text = if (model.parent.worksType == WorksType.Album.value()) "你查看的影集不存在\n或已被作者删除" else  "你查看的视频不存在\n或已被用户删除"
            }
            4 -> {
                vTitle.text = if (model.parent.worksType == WorksType.Album.value()) "你查看的影集，被作者设置为不公开" else "你查看的视频，被作者设置为不公开"
            }
            5 -> {
                vTitle.text = if (model.parent.worksType == WorksType.Album.value()) "你查看的影集正在审核 ，请稍后再试" else "你查看的视频正在审核 ，请稍后再试"
            }
        }
        return view
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.v_button -> {
                // Arguments are passed by position to BottomEditView.build, and the dialog is
                // shown through the activity's platform fragmentManager.
                BottomEditView.build(activity.fragmentManager, "输入密码", "", 6, "输入6位数字密码", true, false, "该影集已加密，请输入密码观看")
                        .setOnChangeListener(object : BottomEditView.ChangeListener {
                            override fun onCancel() = Unit

                            override fun onConfirm(text: String): Boolean {
                                // Empty input returns true without changing the password.
                                if (!TextUtils.isEmpty(text)) {
                                    // Any non-empty length other than 6 shows a toast and returns
                                    // false; for example, "12345" is rejected and "123456" is
                                    // stored. Only the length is checked here.
                                    if (text.length != 6) {
                                        ErrorToast.showToastMessage("请输入正确的密码")
                                        return false
                                    }
                                    model.parent.password = text
                                }
                                return true
                            }
                        }).show2()
            }
        }
    }
}

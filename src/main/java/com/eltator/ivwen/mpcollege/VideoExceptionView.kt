/*
 * Shows a status message for a video or album that cannot be played, chosen from the parent
 * model's videoState and works_type. The button starts hidden and is made visible only for state
 * 1. Tapping it opens a bottom edit dialog, and confirmed text of exactly six characters is passed
 * to model.parent.reloadWithPassword.
 */
package com.eltator.ivwen.mpcollege

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.BottomEditView

class VideoExceptionView(activity: FragmentActivity) :
    AbstractView<VideoExceptionModel>(activity),
    View.OnClickListener {

    private lateinit var vTitle: TextView
    private lateinit var vButton: TextView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.college_video_exception_ui, container, false)
        vTitle = view.findViewById(R.id.v_title)
        vButton = view.findViewById(R.id.v_button)
        // Hidden first, so every state except 1 leaves no button, including values the when below
        // does not match; unmatched states also leave vTitle text unset here.
        vButton.setVisibility(View.GONE)
        vButton.setOnClickListener(ClickUtils.disableReclick(this))

        // Video states: 1 password protected, 2/3 missing or deleted, 4 private, 5 under review
        when (model.parent.videoState) {
            1 -> {
                vButton.setVisibility(View.VISIBLE)
                vTitle.setText("该影集已加密，请输入密码观看")
            }
            // Each branch from here on compares works_type with WorksType.Album.value() and uses
            // the album wording on a match, otherwise the video wording.
            2, 3 -> vTitle.setText(if (model.parent.works_type == WorksType.Album.value()) "你查看的影集不存在\n或已被作者删除" else "你查看的视频不存在\n或已被用户删除")
            4 -> vTitle.setText(if (model.parent.works_type == WorksType.Album.value()) "你查看的影集，被作者设置为不公开" else "你查看的视频，被作者设置为不公开")
            5 -> vTitle.setText(if (model.parent.works_type == WorksType.Album.value()) "你查看的影集正在审核 ，请稍后再试" else "你查看的视频正在审核 ，请稍后再试")
        }

        return view
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.v_button) {
            BottomEditView.build(
                activity.fragmentManager,
                "输入密码", "", 6, "输入6位数字密码", true, false, "该影集已加密，请输入密码观看"
            ).setOnChangeListener(object : BottomEditView.ChangeListener {

                override fun onConfirm(text: String): Boolean {
                    // Empty text skips both the check and the reload but still returns true.
                    // Otherwise "12345" (5 characters) shows a toast and returns false, while
                    // "123456" reloads with that password and returns true.
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length != 6) {
                            ErrorToast.showToastMessage("请输入正确的密码")
                            return false
                        }
                        model.parent.reloadWithPassword(text)
                    }
                    return true
                }

                override fun onCancel() {

                }

            }).show2()
        }
    }


}

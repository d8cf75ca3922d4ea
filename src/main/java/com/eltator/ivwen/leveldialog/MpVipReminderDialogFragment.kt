/*
 * Shows a membership reminder dialog whose wording, colours, cover image and routing all follow
 * from the due_days value in dataJSON. initView finds the five views and sizes the title and
 * description margins from the cover's computed height. It then wires the confirm and close
 * buttons and styles the dialog through one of three branches: due_days at least 1, below 0, or
 * exactly 0. A null dataJSON gives due_days 0 and an empty tip text.
 */
package com.eltator.ivwen.leveldialog

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.mpfoundation.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getStringValue

class MpVipReminderDialogFragment : MpLevelDialogBaseFragment() {

    var dataJSON: JSONObject? = null

    override fun getContentView(): Int{
        return R.layout.mp_dialog_style2_5
    }

    override fun initView(rootView: View) { super.initView(rootView)

        // The three when branches below cover every Int, so one style is always applied; for
        // example 3 takes the renewal branch and -1 the expired one.
        val due_days = this.dataJSON?.getIntValue("due_days", true) ?: 0
        val msg = this.dataJSON?.getStringValue("tips", true) ?: ""
        rootView.findViewById<TextView>(R.id.image_title).let { titleTxt ->
            rootView.findViewById<TextView>(R.id.image_desc).let { descTxt ->
                rootView.findViewById<TextView>(R.id.v_confirm).let { confirm ->
                    rootView.findViewById<MPDraweeView>(R.id.v_cover).let { cover ->
                        rootView.findViewById<ImageView>(R.id.v_close).let { close ->
                            val btnTextColor = resources.getColor(R.color.color_533b1b)
                            MPInflaterFactory.addTranslucentStateForTextView(confirm, btnTextColor, requireContext())
                            confirm.setBackgroundResource(R.drawable.member_confirm_btn_bg)
                            val ratio = 1.40625f
                            cover.setAspectRatio(ratio)
                            // Cover width is the screen width less 52 dp on each side, and the
                            // height follows the fixed aspect ratio; with a 1080 px screen and 52
                            // dp at 156 px, the width is 768 and the height is 768 / 1.40625 ≈
                            // 546.1.
                            val mCoverWidth = (ScreenUtils.getScreenWidth(requireActivity()) - ViewUtils.dpToPx(52)*2).toFloat()
                            val mCoverHeight = mCoverWidth / ratio
                            (titleTxt.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                                // Text offsets scale with the cover height so they sit at the same
                                // spot on the image at any screen size; in the example above the
                                // title gets 17/39 × 546.1 ≈ 238 px, and below, the description
                                // gets 546.1 × 16/195 ≈ 44 px after truncation.
                                it.topMargin = (17f / 39 * mCoverHeight).toInt()
                                titleTxt.layoutParams = it
                            }
                            (descTxt.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                                it.topMargin = (mCoverHeight * (16f / 195)).toInt()
                                descTxt.layoutParams = it
                            }
                            descTxt.text = msg
                            // Only negative due_days report be_expired_popup; zero and positive
                            // values both report due_soon_popup, even though zero shows the
                            // member-center style.
                            confirm.setOnClickListener {
                                ARouter.getInstance().build("/user/vipcenter")
                                        .withString("source_channel", if (due_days < 0) "be_expired_popup" else "due_soon_popup")
                                        .navigation(context)
                                dismissAllowingStateLoss()
                            }
                            close.setOnClickListener { dismissAllowingStateLoss() }
                            when {
                                due_days >= 1 -> {
                                    confirm.text = "立即续费"
                                    titleTxt.text = "会员即将到期"
                                    titleTxt.setTextColor(Color.parseColor("#533B1B"))
                                    descTxt.setTextColor(Color.parseColor("#533B1B"))
                                    cover.setActualImageResource(R.drawable.vip_reminder_due)
                                }
                                due_days < 0 -> {
                                    confirm.text = "立即开通"
                                    titleTxt.text = "会员已到期"
                                    titleTxt.setTextColor(Color.parseColor("#5C5244"))
                                    descTxt.setTextColor(Color.parseColor("#5C5244"))
                                    cover.setActualImageResource(R.drawable.vip_reminder_expired)
                                }
                                due_days == 0 -> {
                                    confirm.text = "会员中心"
                                    titleTxt.text = "会员中心"
                                    titleTxt.setTextColor(Color.parseColor("#533B1B"))
                                    descTxt.setTextColor(Color.parseColor("#533B1B"))
                                    cover.setActualImageResource(R.drawable.vip_reminder_due)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns 0 in place of the base class's value; the cover sizing above subtracts its own 52 dp
     * per side.
     */
    override fun getDHorizationMargin() = 0
}

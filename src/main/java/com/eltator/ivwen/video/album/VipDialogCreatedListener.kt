package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.video.R
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * The album's VIP dialog: what of the album is for members only ([checkStatus]'s "title") and the
 * member options ([vipOptions], an icon and a title each); "开通会员" opens the member page.
 */
class VipDialogCreatedListener(
    private val checkStatus: JSONObject,
    private val vipOptions: JSONArray,
    private val activity: FragmentActivity
) : MPCustomDialog.OnDialogCreatedListener {

    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
        rootView.findViewById<View>(R.id.vip_action_save_draft_layout)?.visibility = View.GONE
        rootView.findViewById<View>(R.id.vip_action_publish_layout)?.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.vip_action_tv2)?.visibility = View.GONE
        rootView.findViewById<View>(R.id.v_line3)?.visibility = View.GONE
        rootView.findViewById<TextView>(R.id.v_cover_text)?.text = SafeJsonGetters.a(checkStatus, "title", true)
        val container = rootView.findViewById<LinearLayout>(R.id.v_content_container)
        for (i in 0 until vipOptions.size) {
            val option = vipOptions.getJSONObject(i)
            val optionView = LayoutInflater.from(activity).inflate(R.layout.member_vip_article_item_dialog_ui_1_column, container, false)
            optionView.findViewById<TextView>(R.id.v_member_text)?.text = option.getString("title")
            option.getString("icon")?.let { optionView.findViewById<MPDraweeView>(R.id.v_member_icon)?.setImageUrl(it) }
            container?.addView(optionView)
        }
        rootView.findViewById<TextView>(R.id.v_confirm)?.apply {
            text = "开通会员"
            setOnClickListener {
                dialog.dismissAllowingStateLoss()
                ImagesVideoController.openMemberLightPage(activity)
            }
        }
        rootView.findViewById<TextView>(R.id.vip_action_tv1)?.apply {
            text = "取消"
            setOnClickListener { dialog.dismissAllowingStateLoss() }
        }
    }
}

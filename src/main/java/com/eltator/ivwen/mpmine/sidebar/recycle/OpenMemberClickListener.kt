/*
 * Handles a recycle-view click by opening the /user/vipcenter/light route for a result through
 * RouterWrapper. When that result arrives, the callback refreshes the shared MineRecycleView and
 * then shows a one-button confirmation dialog. This happens only if the route returned RESULT_OK
 * and bct.a().P() is true. The view supplies the activity for routing, resources and the fragment
 * manager.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.meipianDialog.MPCustomDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class OpenMemberClickListener(private val recycleView: MineRecycleView) : View.OnClickListener {
    override fun onClick(v: View?) {
        GrowthEventTracker.a().a("recycle", "open_member_click")
        // 开通会员
        RouterWrapper.startActivityForResult(recycleView.activity,
                "/user/vipcenter/light", Bundle().apply {
            // Extras sent to the target route: source_channel set to recycle_bin and newanim set
            // to true.
            putString("source_channel", "recycle_bin")
            putBoolean("newanim", true)
        },
                AvoidOnResultHelper.ResultCallback { resultCode, _ ->
                    if (Activity.RESULT_OK == resultCode) {
                        // RESULT_OK alone is not enough; bct.a().P() must also return true.
                        if (bct.a().P()) {
                            // The VIP view and list data are refreshed before the dialog is built,
                            // so they are already current behind it.
                            recycleView.callSetVipView()
                            recycleView.updateData()
                            MPCustomDialogs.builder(R.layout.mp_dialog_style2_1) {
                                setCancelable2(true)
                                // Touching outside the dialog does not dismiss it.
                                setCanceledOnTouchOutside(false)
                                MPCustomDialogs.bindView(this) { dialog, rootView ->
                                    val titleTV: TextView = rootView.findViewById(R.id.v_title)
                                    val contentTV: TextView = rootView.findViewById(R.id.v_content)
                                    val confirmTV: TextView = rootView.findViewById(R.id.v_confirm)
                                    val coverDra: MPDraweeView = rootView.findViewById(R.id.v_cover)
                                    val closeIV: ImageView = rootView.findViewById(R.id.v_close)
                                    titleTV.text = "已开通美篇会员"
                                    // The content text is a fixed prefix followed by whatever
                                    // bct.a().L() returns.
                                    contentTV.text = "有效期至 " + bct.a().L()
                                    confirmTV.text = "我知道了"
                                    confirmTV.setTextColor(recycleView.activity.resources.getColor(R.color.FF6B3C12))
                                    confirmTV.setBackgroundResource(R.drawable.member_confirm_btn_bg)
                                    coverDra.layoutParams.height = DensityUtils.dpToPx(101F, recycleView.activity)
                                    coverDra.setActualImageResource(R.drawable.member_dialog_success)
                                    confirmTV.setOnClickListener(DialogConfirmClickListener(dialog))
                                    // With the close icon hidden, the confirm button, given this
                                    // dialog, is the only visible control for closing it.
                                    closeIV.visibility = View.GONE
                                }
                            }.build().show(recycleView.activity.supportFragmentManager, "vip_confirm")
                        }
                    }
                })
    }
}

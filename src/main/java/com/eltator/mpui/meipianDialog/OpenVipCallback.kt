package com.eltator.mpui.meipianDialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.AccountPrefs

/**
 * Answer of the member centre opened from a delete prompt: when the user came back a member,
 * the "已开通青页会员" dialog shows how long the membership lasts.
 */
class OpenVipCallback(private val activity: FragmentActivity) : AvoidOnResultHelper.ResultCallback {

    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || !AccountPrefs.getInstance().isTypeTwo || activity.isFinishing) {
            return
        }
        MPCustomDialogs.builder(R.layout.mp_dialog_style2_1) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            MPCustomDialogs.bindView(this) { dialog, rootView ->
                rootView.findViewById<TextView>(R.id.v_title)?.text = "已开通青页会员"
                rootView.findViewById<TextView>(R.id.v_content)?.text = "有效期至 " + AccountPrefs.getInstance().memberExpiredAtStr
                rootView.findViewById<TextView>(R.id.v_confirm)?.apply {
                    text = "我知道了"
                    setOnClickListener { dialog.dismissAllowingStateLoss() }
                }
                rootView.findViewById<ImageView>(R.id.v_close)?.visibility = View.GONE
            }
        }.build().show(activity.supportFragmentManager, "vip_confirm")
    }
}

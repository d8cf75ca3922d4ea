package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.aud
import com.umeng.apm.monitor.bew
import kotlin.jvm.internal.Ref

class CommentTwoView {

    inner class PlClickListener(private val titleRef: Ref.ObjectRef<TextView>) : View.OnClickListener {
        override fun onClick(v: View) {
            closeKeybord(v)
            // Delayed 15 ms after closing the keyboard; the popup anchors to the title, offset
            // 48dp plus the status bar height.
            p0@ v.postDelayed({
                bew(activity as Activity).a(R.layout.browse_article_options, PopupItemBinder(this))
                        .a(titleRef.element, DensityUtils.dp(48f, activity) + DensityUtils.getStatusBarHeight(activity as Activity))
            }, 15)

            // Logged at click time, before the popup appears.
            val obj = JSONObject()
            obj["mask_id"] = model.maskId
            aud.a().a("comment", "1st_pl_click", obj.toJSONString())
        }
    }

}

package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.BitmapImageSpan

/**
 * Shows a teacher's qualification (its fetched icon, then its description) on a preview row's
 * author line, unless the line was bound to another preview meanwhile.
 */
internal class DescriptionUpdater(
    private val view: TextView,
    private val binder: CourseListBinder,
    private val teacher: JSONObject,
) : (JSONObject) -> Unit {

    private val boundTo = view.tag

    override fun invoke(qualification: JSONObject) {
        view.post {
            if (view.tag != boundTo) return@post
            val text = SpannableStringBuilder()
            try {
                val icon = SpannableString("img ")
                icon.setSpan(BitmapImageSpan(view.context, BitmapFactory.decodeFile(qualification.getString("icon"))), 0, icon.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.append(icon)
            } catch (e: Exception) {
            }
            text.append(SpannableString(qualification.getString("description") ?: ""))
            view.text = text
        }
    }
}

/** A live course that failed to open tells why: the message it sent back, or its error code. */
internal class CheckInResultCallback : AvoidOnResultHelper.ResultCallback {
    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode == 0) {
            data?.run {
                if (hasExtra("msg")) {
                    ErrorToast.showToastMessage(getStringExtra("msg"))
                } else {
                    ErrorToast.showErrorCodeToast(getIntExtra("code", 0))
                }
            }
        }
    }
}

/** A tap on a preview row: a course on air opens its room, any other its teacher's page. */
internal class CourseContainerClickListener(
    private val binder: CourseListBinder,
    private val item: JSONObject,
    private val teacher: JSONObject,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = v.context as Activity
        if (item.getBooleanValue("on_live")) {
            RouterWrapper.startActivityForResult(activity, item.getString("uri"), null, CheckInResultCallback())
        } else {
            RouterWrapper.buildPostcard(teacher.getString("uri"))?.navigation(activity)
        }
    }
}

/** A link to the live channel (/channel/live) shows its live page. */
internal class SignTaskRunnable(private val handler: HomeLivingPropertyHandler) : Runnable {
    override fun run() {
        HomeLivingController.getViewPager(handler.outer.controller).setCurrentItem(1)
    }
}

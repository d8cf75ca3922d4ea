/*
 * Builds a course item's author line from the author JSONObject and sets it on the TextView passed
 * to invoke. When a() returns a non-empty signature, the line is the nickname, a " · " separator
 * and the signature; otherwise it is the nickname alone.
 */
package com.eltator.ivwen.home.ui

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.a

/**
 * Author-text view binder for the per-course item in `HomeLivingController.main`.
 */
internal class CourseAuthorTextBinder(
    private val author: JSONObject,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        bindAuthorText(view)
    }

    fun bindAuthorText(view: TextView) {
        val isHaveSplit = !TextUtils.isEmpty(author.a("signature", true))
        val span0 = SpannableStringBuilder()
        var authorName = author.a("nickname", true)
        // The nickname is shortened only when a signature follows: a 12-character nickname becomes
        // its first 9 characters plus "...", while a nickname of 10 or fewer characters stays
        // whole.
        if (isHaveSplit && authorName.length > 10) {
            authorName = authorName.substring(0, 9) + "..."
        }
        val builder = SpannableString(authorName)
        span0.append(builder)

        if (isHaveSplit) {
            val span00 = SpannableString(" · ")
            span0.append(span00)
            val builder1 = SpannableString(author.a("signature", true))
            span0.append(builder1)
        }

        view.setText(span0)
    }
}

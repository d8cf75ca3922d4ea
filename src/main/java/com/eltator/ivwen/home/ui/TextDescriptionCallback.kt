/*
 * Fills a TextView with an item's description, prefixed by its icon file drawn as an inline bitmap
 * span. The work is posted to the UI thread. It is skipped unless the view's tag still equals the
 * sender given at construction, so stale results for recycled views are dropped.
 */
package com.eltator.ivwen.home.ui

import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.BitmapImageSpan

internal class TextDescriptionCallback(
    private val dataSet: TextView,
    private val activity: FragmentActivity,
    private val sender: Any?,
) : (JSONObject) -> Unit {

    override fun invoke(item: JSONObject) {
        updateDescription(item)
    }

    fun updateDescription(item: JSONObject) {
        activity.runOnUiThread(Runnable {
            val currentTag = dataSet.getTag()
            // The tag is compared by reference with !=. A view re-tagged for another item ignores
            // this update.
            if (currentTag != sender) return@Runnable
            val builder = SpannableStringBuilder()
            try {
                val descSpannable1 = SpannableString("img ")
                val drawable = BitmapImageSpan(activity, BitmapFactory.decodeFile(item.getString("icon")))
                // The span covers indices 0 to 3 of "img ", so the icon replaces "img" and the
                // trailing space separates it from the description.
                descSpannable1.setSpan(drawable, 0, descSpannable1.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(descSpannable1)
                builder.append(SpannableString(item.getString("description")))
            } catch (e: Exception) {
                builder.append(SpannableString(item.getString("description")))
            }

            dataSet.setText(builder)
        })
    }
}

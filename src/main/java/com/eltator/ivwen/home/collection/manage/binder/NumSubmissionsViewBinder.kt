/*
 * Renders an OperateCountItem as a list header with up to two lines: today's submission count and
 * the remaining quota for marking works as featured. Each line is written only when its flag
 * string is non-empty, and only the number in it is colored orange with a span. The holder looks
 * up both TextViews once, when the row is created.
 */
package com.eltator.ivwen.home.collection.manage.binder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R

class NumSubmissionsViewBinder : ItemViewBinder<OperateCountItem, NumSubmissionsViewBinder.LocalHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LocalHolder {
        val view = inflater.inflate(R.layout.item_collection_manager_list_title , parent, false)
        return LocalHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: LocalHolder, item: OperateCountItem) {
        if (item.submissionsFlag.isNotEmpty()){
            val date = "今日投稿数:"
            var spannableString = SpannableStringBuilder(date)
            spannableString.append(item.submissionsNum)
            // The span runs from the end of the label to the end of the builder, so only the
            // appended number is colored. For example, the label is 6 characters, so a number "12"
            // gets the span [6, 8).
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF6C18")),date.length,spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvSubmissions.text = spannableString
        }

        if (item.digestFlag.isNotEmpty()){
            // The total suffix appears only when digestTotalFlag is non-empty; otherwise an empty
            // string is appended.
            val propertyNum = if (item.digestTotalFlag.isNotEmpty()){
                " (共${item.digestTotal}个)"
            }else {
                ""
            }
            val propertyCount = "可加精作品额度:"
            var spannableStr = SpannableStringBuilder(propertyCount)
            spannableStr.append(item.digestNum)
            // The span is set before the suffix is appended. With SPAN_EXCLUSIVE_EXCLUSIVE, text
            // added at the span's end stays outside it, so " (共N个)" keeps the default color.
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF6C18")),propertyCount.length,spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStr.append(propertyNum)
            holder.tvDigest.text = spannableStr
        }

    }

    override fun onViewDetachedFromWindow(holder: LocalHolder) {
        holder.itemView.clearAnimation()
    }

    class LocalHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubmissions: TextView = view.findViewById(R.id.vtv_submissions_num)
        val tvDigest: TextView = view.findViewById(R.id.vtv_digest)
    }

}

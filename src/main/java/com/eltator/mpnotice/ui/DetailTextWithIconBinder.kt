/*
 * Binds an item's content text view. For a type-2 list whose item has a nested delete_status of 2,
 * the view is hidden. Otherwise, if the item carries a non-empty detail_text_icon, the text is a
 * SpannableString prefixed with "img " and is handed to SpannableIconLoader after the icon fetch.
 * Without an icon, detail_text is set as plain text.
 */
package com.eltator.mpnotice.ui

import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject

class DetailTextWithIconBinder(val outer: ItemBinder, val view: MPView, val jsonViewData: JSONObject): (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        bindDetailText(textView)
    }

    private fun bindDetailText(view: TextView) {
        // Four outer hops reach the controller's model through ItemBinder, ItemSetup,
        // ItemViewFactory and NoticeActivityController, the same model ItemBinder reads. INVISIBLE
        // rather than GONE keeps the row's layout space.
        if (outer.outer.outer.outer.model.type == 2 && jsonViewData.getJSONObject("", true).getIntValue("delete_status", true) == 2) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
            val detailTxt = SpannableString("img ${jsonViewData.getString("detail_text")}")
            // Both a present key and a non-empty value are required, so a key holding an empty
            // string falls through to the plain-text branch.
            if (jsonViewData.containsKey("detail_text_icon") && !TextUtils.isEmpty(
                    jsonViewData.getString(
                        "detail_text_icon"
                    )
                )
            ) {
                // No text is assigned here. This binder, the view and the prefixed string go to
                // SpannableIconLoader, which ImageLoader calls with the fetched image.
                ImageLoader.fetchImage(
                    Uri.parse(jsonViewData.getString("detail_text_icon")),
                    SpannableIconLoader(this, view, detailTxt)
                )
            } else {
                view.text = jsonViewData.getString("detail_text")
            }
        }
    }
}

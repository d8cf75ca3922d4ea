/*
 * Shows a label made of an optional icon and optional text over a colored background, inflated
 * from a layout. Data arrives either as a JSON object or as four strings, and the JSON overload
 * turns its fields into strings before handing them on. The string overload decides which views
 * are visible and applies the colors. The spacer view is shown only when both icon and text are
 * present.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.R
import com.eltator.mpui.mpimageloader.MPDraweeView

class MPLabelView:RelativeLayout{

    var vBackground:ConstraintLayout
    var vIcon: MPDraweeView
    var vHolder:View
    var vTitle:TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        val rootView = View.inflate(context, R.layout.mp_label_ui, this)
        vBackground = rootView.findViewById(R.id.v_background)
        vIcon = rootView.findViewById(R.id.v_icon)
        vHolder = rootView.findViewById(R.id.v_holder)
        vTitle = rootView.findViewById(R.id.v_title)
    }

    fun updateData(jsonObject: JSONObject) {
        // A missing key and a null value both yield "", so the string overload never sees an
        // absent value.
        val icon = if (jsonObject.containsKey("icon")) jsonObject.getString("icon") ?: "" else ""
        val text = if (jsonObject.containsKey("text")) jsonObject.getString("text") ?: "" else ""
        val bgColor = if (jsonObject.containsKey("bg_color")) jsonObject.getString("bg_color") ?: "" else ""
        val textColor = if (jsonObject.containsKey("text_color")) jsonObject.getString(
            "text_color"
        ) ?: "" else ""
        updateData(icon, text, bgColor, textColor)
    }

    fun updateData(icon: String, text: String, bgColor: String, textColor: String) {
        // With neither icon nor text the whole label is hidden, and the child views and colors
        // keep their previous state.
        if (TextUtils.isEmpty(icon) && TextUtils.isEmpty(text)) {
            visibility = View.GONE
            return
        }
        // Every child is reset to visible first, because an earlier call may have hidden it.
        visibility = View.VISIBLE
        vIcon.visibility = View.VISIBLE
        vHolder.visibility = View.VISIBLE
        vTitle.visibility = View.VISIBLE
        if (TextUtils.isEmpty(icon)) {
            vIcon.visibility = View.GONE
            vHolder.visibility = View.GONE
        }
        if (TextUtils.isEmpty(text)) {
            vTitle.visibility = View.GONE
            vHolder.visibility = View.GONE
        }
        vIcon.setImageUrl(icon)
        vTitle.setText(text)
        // Empty colors keep the previous color; Color.parseColor expects forms like "#FF0000" and
        // throws IllegalArgumentException on anything it cannot parse.
        if (!TextUtils.isEmpty(textColor)) {
            vTitle.setTextColor(Color.parseColor(textColor))
        }
        if (!TextUtils.isEmpty(bgColor)) {
            vBackground.setBackgroundColor(Color.parseColor(bgColor))
        }
    }
}

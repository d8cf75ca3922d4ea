/*
 * Builds a popup menu from a JSON array string, turning each JSON object entry into an inflated
 * row with a name, an optional logo resource and an enabled state. Clicking a row passes its name
 * to the OnItemClickListener and then dismisses the popup. Each row's background corners depend on
 * its position in the array, and the content is measured once at the end of construction.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.R
import com.eltator.mpui.mpwidgets.MPInflaterFactory

/**
 * All rows are built in init, and supportJson is read only there, so assigning it later does not
 * rebuild the menu.
 */
open class TopMenuPopupWindow(var activity: Activity, var supportJson: String, var listener: OnItemClickListener) : PopupWindow() {

    /**
     * Natural size of the content, filled at the end of init.
     */
    private var viewMeasuredWidth = 0
    private var viewMeasuredHeight = 0
    private val vRoot: LinearLayout

    interface OnItemClickListener {
        fun onItemClick(name: String)
    }

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.top_menu_actions_ui, null)
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isFocusable = false
        isOutsideTouchable = true
        // The transparent background means only the rows' own backgrounds show.
        setBackgroundDrawable(ColorDrawable(0))
        vRoot = contentView.findViewById(R.id.v_root)
        // Null or empty JSON leaves the menu with no rows, but the content is still measured.
        if (!TextUtils.isEmpty(supportJson)) {
            val jsonArray = JSON.parseArray(supportJson)
            if (jsonArray != null && jsonArray.size > 0) {
                for (any in jsonArray) {
                    // Entries that are not JSON objects get no row.
                    val jsonObject = any as? JSONObject ?: continue
                    val inflate = LayoutInflater.from(activity).inflate(R.layout.top_menu_actions_item, vRoot, false)
                    val bgView = inflate.findViewById<View>(R.id.root)
                    val itemTv = inflate.findViewById<TextView>(R.id.v_name)
                    val logoView = inflate.findViewById<View>(R.id.v_logo)
                    val name = getString(jsonObject, "name", true)
                    val enable = getBooleanOrDefault(jsonObject, "enable", true, true)
                    val logo = getIntValue(jsonObject, "logo", true)
                    // A logo of 0 leaves the logo view's background untouched.
                    if (logo != 0) {
                        logoView.setBackgroundResource(logo)
                    }
                    itemTv.text = name
                    inflate.isEnabled = enable
                    itemTv.isEnabled = enable
                    // The click handler is on bgView, and the listener runs before the popup is
                    // dismissed.
                    bgView.setOnClickListener {
                        this.listener.onItemClick(name)
                        dismiss()
                    }
                    //处理圆角绘制
                    val rightLineView: View = inflate.findViewById<ImageView>(R.id.tv_popup_iv)
                    val dp8 = ViewUtils.dpToPx(8)
                    // A single entry gets all four corners rounded by 8 dp.
                    if (jsonArray.size == 1) {
                        MPInflaterFactory.addCardBGForView(bgView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"), dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat())
                    } else {
                        // The position comes from looking up the object in the array. With three
                        // entries, index 0 passes two radii and shows the right line view, index 2
                        // rounds only its right corners and hides that view, and index 1 keeps
                        // square corners.
                        val indexOf = jsonArray.indexOf(jsonObject)
                        when (indexOf) {
                            0 -> { //第一个
                                rightLineView.visibility = View.VISIBLE
                                MPInflaterFactory.addCardBGForView(bgView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"), dp8.toFloat(), dp8.toFloat())
                            }
                            jsonArray.size - 1 -> { //最后一个
                                rightLineView.visibility = View.GONE
                                MPInflaterFactory.addCardBGForView(bgView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"), rightTopRadiusPx = dp8.toFloat(), rightBottomRadiusPx = dp8.toFloat())
                            }
                            else -> { //中间的都不处理圆角
                                rightLineView.visibility = View.VISIBLE
                                MPInflaterFactory.addCardBGForView(bgView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"))
                            }
                        }
                    }
                    vRoot.addView(inflate)
                }
            }
        }
        // UNSPECIFIED specs measure the content with no size limit, giving its natural width and
        // height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        viewMeasuredWidth = contentView.measuredWidth
        viewMeasuredHeight = contentView.measuredHeight
    }
}

/*
 * Builds a drop-down popup whose rows come from a JSON array stored in ConfigStore under
 * "ARTICLE_CREATION_SUPPORT", then shows it below an anchor view. The init block inflates the
 * container and adds one row per object entry showing its name; when the entry has a uri, the row
 * also gets a click handler that routes to that uri, logs the click and dismisses the popup. Init
 * then measures the filled content once. show uses that cached width to center the popup on the
 * anchor, and keeps the anchor disabled while the popup is up.
 */
package com.eltator.ivwen.editor.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore

/**
 * Editor top action popup listing the support entries configured under "ARTICLE_CREATION_SUPPORT".
 *
 */
class EditorTopActionPopupWindow constructor(var activity: Activity) : PopupWindow() {

    /**
     * Container that receives one inflated row per config entry.
     */
    private val vRoot: LinearLayout
    /**
     * Natural size of the filled content, cached at the end of init, because show needs the width
     * before any layout has run.
     */
    private var viewMeasuredWidth: Int = 0
    private var viewMeasuredHeight: Int = 0

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.editor_popup_editor_top_action, null)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isTouchable = true
        isFocusable = false
        //Popupwindow exit upon click
        isOutsideTouchable = true

        //Transparent background
        setBackgroundDrawable(ColorDrawable(0))

        vRoot = contentView.findViewById<View>(R.id.v_root) as LinearLayout

        val customerServer = ConfigStore.a().o("ARTICLE_CREATION_SUPPORT")

        // An empty or missing config value leaves the popup with no rows, but it is still measured
        // and can still be shown.
        if (!TextUtils.isEmpty(customerServer)) {
            val array = JSON.parseArray(customerServer)
            if (array != null && array.size > 0) {
                array.forEach {
                    // Entries that are not JSON objects are skipped and add no row.
                    val supportObject = it as? JSONObject
                    if (supportObject != null) {
                        val itemRoot = LayoutInflater.from(activity).inflate(R.layout.editor_item_popup_editor_top_action, vRoot, false)
                        val itemName = itemRoot.findViewById<View>(R.id.v_name) as TextView
                        val itemLine = itemRoot.findViewById<View>(R.id.v_line)

                        var name = SafeJsonGetters.a(supportObject, "name", true)
                        // For this one name, accounts whose AccountPrefs isTypeTwo flag is set get
                        // a different label plus a trailing icon; all other accounts keep the
                        // configured text.
                        if (name == "在线客服") {
                            val accountSpUtils = AccountPrefs.getInstance()
                            if (accountSpUtils.isTypeTwo) {
                                name = "专属客服"
                                val drawable = activity.resources.getDrawable(R.drawable.editor_icon_member_label)
                                // The bounds give a 58 by 58 pixel icon (73 − 15 and 58 − 0),
                                // shifted 15 px away from the text.
                                drawable.setBounds(15, 0, 73, 58)
                                itemName.setCompoundDrawables(null, null, drawable, null)
                            }

                        }
                        itemName.text = name
                        val uri = SafeJsonGetters.a(supportObject, "uri", true)
                        // Rows without a uri get no listener, so tapping them neither navigates
                        // nor closes the popup.
                        if (!TextUtils.isEmpty(uri)) {
                            itemRoot.setOnClickListener { v ->
                                val postcard = RouterWrapper.buildPostcard(uri)
                                postcard?.navigation()

                                val params = JSONObject()
                                        .apply {
                                            // name is captured after any relabel, so the logged
                                            // title matches what the row shows.
                                            put("title", name)
                                            put("uri", uri)
                                        }
                                GrowthEventTracker.a().a("edit", "jc_click", params.toJSONString())
                                dismiss()
                            }
                        }
                        // The last item has no divider line
                        if (array.indexOf(it) == array.size - 1) {
                            itemLine.visibility = View.GONE
                        }

                        vRoot.addView(itemRoot)
                    }
                }
            }
        }

        // A measure spec of 0 is UNSPECIFIED, so the content measures at its natural wrap size
        // before it is attached anywhere.
        contentView.measure(0, 0)
        viewMeasuredWidth = contentView.measuredWidth
        viewMeasuredHeight = contentView.measuredHeight
    }

    fun show(view: View?, activity: Activity) {
        if (view != null && !isShowing && !activity.isFinishing) {
            // The x offset −(width − 28dp)/2 centers the popup on a 28dp span starting at the
            // anchor's left edge; for example, a 300 px popup with 28dp = 84 px gives −108 px, so
            // its center lands 42 px right of that edge.
            showAsDropDown(view,
                    -(viewMeasuredWidth - ScreenUtils.dp2px(28f, MPApplication.Companion.getInstance())) / 2,
                    ScreenUtils.dp2px(10f, MPApplication.Companion.getInstance()))
            // This listener is replaced on each show. Re-enabling waits 300 ms, so a tap that
            // dismisses the popup by landing on the anchor can't reopen it at once.
            setOnDismissListener {
                Handler().postDelayed({
                    view.isEnabled = true
                }, 300)
            }
            // The anchor stays disabled while the popup is up, which also blocks repeat show calls
            // from that view.
            view.isEnabled = false
        }
    }
}

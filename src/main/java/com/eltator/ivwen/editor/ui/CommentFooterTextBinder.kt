/*
 * Passes the JSONObject delivered with a property change, and the key content, to
 * SafeJsonGetters.a, and shows the result in the footer TextView.
 */
package com.eltator.ivwen.editor.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.SafeJsonGetters

object CommentFooterTextBinder : (MPView, Any, String) -> Unit {
    override operator fun invoke(view: MPView, obj: Any, propertyName: String) {
        bindFooter(view, obj, propertyName)
    }

    private fun bindFooter(view: MPView, obj: Any, property: String) {

        // The cast throws if obj is not a JSONObject; the property name is unused.
        val viewData = obj as JSONObject
        view.bindView<TextView>(R.id.works_comment_layout_footer_txt) {
            text = SafeJsonGetters.a(viewData, "content", true)
        }
    }
}

/*
 * Asks the user to confirm the digest action, and only on confirmation passes operation code 3 to
 * the collection model through the outer binder's controller.
 */
package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.view.View

class DigestClickListener(private val binder: DigestItemBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        binder.outer.controller.confirmAction(
            "确定要加精该内容？",
            "加精后不可再次修改状态",
            "加精",
            Color.parseColor("#2F92FF")
        ) {
            binder.outer.controller.model.manageCollectionOperate(3)
        }
    }
}

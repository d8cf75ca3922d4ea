/*
 * Asks the user to confirm the recommend action, and only on confirmation passes operation code 2
 * to the collection model via the outer binder's controller.
 */
package com.eltator.ivwen.editor.collection

import android.graphics.Color
import android.view.View

class RecommendedClickListener(private val binder: RecommendedItemBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        binder.outer.controller.confirmAction(
            "确定要推荐该内容？",
            "推荐后不可再次修改状态",
            "推荐",
            Color.parseColor("#2F92FF")
        ) {
            binder.outer.controller.model.manageCollectionOperate(2)
        }
    }
}

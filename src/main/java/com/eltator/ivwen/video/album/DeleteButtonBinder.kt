/*
 * Binds a delete button: when invoked with the item's RelativeLayout, it attaches a
 * DeleteClickListener that carries this binder's view and item JSON.
 */
package com.eltator.ivwen.video.album

import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

internal class DeleteButtonBinder(val outer: ItemBinder, val view: MPView, val jsonViewData: JSONObject) : (RelativeLayout) -> Unit {
    override fun invoke(p1: RelativeLayout) {
        bindClick(p1)
    }

    fun bindClick(textView: RelativeLayout) {
        textView.setOnClickListener(DeleteClickListener(this))
    }

}

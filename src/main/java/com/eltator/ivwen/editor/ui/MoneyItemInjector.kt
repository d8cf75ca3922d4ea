/*
 * Binds one preset amount entry, held as a JSONObject, to its list row. The row's selected state
 * mirrors the entry's "select" flag and the price label shows the formatted "money" value. A tap
 * on the row goes to a SelectMoneyClickListener that receives this same entry, the injector, the
 * owner and the confirm button, so the click handler can change both the entry and its view.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.SafeJsonGetters
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class MoneyItemInjector(
    private val owner: EditorSettingView,
    private val confirmButton: TextView,
    private val holder: RecyclerView.ViewHolder
) : SlimInjector<JSONObject> {
    override fun onInject(data: JSONObject, injector: IViewInjector<IViewInjector<*>>) {
        // fastjson's getBooleanValue gives false when "select" is missing, so an entry without the
        // flag is drawn unselected.
        injector.findViewById<View>(R.id.v_money).isSelected = data.getBooleanValue("select")
        injector.text(R.id.v_money_price, FormatUtils.formatMoneyPlain(SafeJsonGetters.c(data, "money", true).toLong()))
            .clicked(R.id.v_money, SelectMoneyClickListener(owner, confirmButton, holder, data, injector))
    }
}

package com.eltator.ivwen.editor.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.atx
import net.idik.lib.slimadapter.d
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * Binds one price option: its selected state from "select" and its "money" value, as a Long,
 * formatted as a plain price.
 */
class MoneyItemInjector(
    private val owner: EditorSettingView,
    private val confirmButton: TextView,
    private val holder: RecyclerView.ViewHolder
) : d<JSONObject> {
    override fun onInject(data: JSONObject, injector: IViewInjector<IViewInjector<*>>) {
        injector.d(R.id.v_money, data.getBooleanValue("select"))
        injector.b(R.id.v_money_price, FormatUtils.formatMoneyPlain(atx.c(data, "money", true).toLong()))
            .b(R.id.v_money, SelectMoneyClickListener(owner, confirmButton, holder, data, injector))
    }
}

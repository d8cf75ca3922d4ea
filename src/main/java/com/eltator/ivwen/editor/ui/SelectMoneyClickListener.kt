/*
 * Handles a tap on a preset amount row. An entry that is not yet selected has the owner's
 * selection reset, and its view and "select" flag are set. The amount list is then refreshed from
 * the owner's money data. Every tap ends by updating the confirm button from the owner's selection
 * state.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class SelectMoneyClickListener(
    private val owner: EditorSettingView,
    private val confirmButton: TextView,
    private val holder: RecyclerView.ViewHolder,
    private val data: JSONObject,
    private val viewInjector: IViewInjector<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tapping an entry that is already selected skips the reset and the refresh, and only
        // re-checks the confirm button.
        if (!data.getBooleanValue("select")) {
            owner.resetSelectMoney()
            viewInjector.findViewById<View>(R.id.v_money).isSelected = true
            // Marked selected before the list is refreshed from money. The holder must be a
            // MoneyViewHolder or the cast throws.
            data.put("select", true)
            (holder as EditorSettingView.MoneyViewHolder).getVList().updateData(owner.money)
        }
        // This runs on every tap, so confirm always reflects the owner's state after the click.
        confirmButton.isEnabled = owner.hasSelectMoney()
    }
}

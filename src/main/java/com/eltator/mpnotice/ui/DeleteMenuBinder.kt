/*
 * Wires a one-entry menu for deleting a single notice. When that entry is picked, the notice's
 * JSON goes to deleteNotice on the model reached through four outer links.
 */
package com.eltator.mpnotice.ui

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ListMenuDialog

class DeleteMenuBinder(private val outer: ItemBinder, private val mpView: MPView,
                       private val jsonViewData: JSONObject) : Function1<View, Boolean> {
    override fun invoke(p1: View): Boolean {
        return showDeleteMenu(p1)
    }

    /**
     * Returns true as soon as the dialog is wired, whatever the user later picks.
     */
    fun showDeleteMenu(layout: View): Boolean {
        val menus = ArrayList<String>()
        menus.add("删除")
        val menuDialog = ListMenuDialog(mpView.getActivity() as Activity)
        menuDialog.a(menus, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The entry is looked up by position and then matched by its label, so the string
                // added above and the when branch must stay identical.
                val menu = menus[position]
                when (menu) {
                    "删除" -> {
                        // Only model type 12 records the tracking event, but the deletion below
                        // runs for every type.
                        if (outer.outer.outer.outer.model.type == 12) {
                            UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "topicnotice_deleted"))
                        }
                        outer.outer.outer.outer.model.deleteNotice(jsonViewData)
                        menuDialog.a()
                    }
                }
            }
        })
        return true
    }
}

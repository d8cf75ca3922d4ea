package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.MPCustomDialog

/**
 * The room's admin list in the admin sheet: one row an admin (nickname, level and role icons); a row's
 * remove button asks for confirmation, then takes the admin role away (AdminRemoveClickListener).
 */
internal class AdminListInitializer(private val controller: MPLiveRoomInfoAdminListController) : (MPLayout) -> Unit {
    override fun invoke(layout: MPLayout) {
        layout.display {
            MPList<JSONArray, JSONObject, MPLiveRoomInfoAdminListController.ListModel>(context, controller.listModel, arrayListOf({
                MPView(context, R.layout.live_room_info_admin_list_item) {
                    doUpdate { sender, _ ->
                        val admin = sender as? JSONObject ?: return@doUpdate
                        bindView<TextView>(R.id.live_room_info_admin_list_item_nickname) { text = admin.getString("nickname") }
                        bindView(R.id.live_room_info_admin_list_item_level, AdminItemBinder(controller, this, admin))
                        bindView<View>(R.id.live_room_info_admin_list_item_remove) {
                            setOnClickListener { confirmRemove(admin) }
                        }
                    }
                }
            }))
        }
    }

    private fun confirmRemove(admin: JSONObject) {
        MPCustomDialog.Builder()
            .setView(R.layout.live_dialog_normal)
            .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    rootView.findViewById<View>(R.id.live_dialog_body).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.v_content).text = "确定撤销${admin.getString("nickname")}的管理员吗？"
                    rootView.findViewById<View>(R.id.v_confirm).setOnClickListener(AdminRemoveClickListener(controller, admin, dialog))
                    rootView.findViewById<View>(R.id.v_cancel).setOnClickListener { dialog.dismissAllowingStateLoss() }
                }
            })
            .build()
            .show(controller.D().supportFragmentManager, "live_admin_remove")
    }
}

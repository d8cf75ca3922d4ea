/*
 * Handles a long press on a notice list row by opening a one-entry menu. When that entry is
 * picked, it removes the row's message from the controller's model, first clearing contacts
 * through YunXinHelper for types 99 and 98. Returning true consumes the long press.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.yxin.YunXinHelper
import com.umeng.apm.monitor.MenuDialog

internal class DeleteMenuLambda(
        private val controller: NoticeMainController,
        private val binding: MPView,
        private val jsonViewData: JSONObject
) : (View) -> Boolean {

    override fun invoke(target: View): Boolean {
        // The menu labels are also the keys matched in the when below, so a label must be changed
        // in both places.
        val array = arrayListOf("删除")
        val menu = MenuDialog(binding.activity)
        menu.showMenu(array, object : android.widget.AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                val pos = position
                when (array[pos]) {
                    "删除" -> {
                        // Types 99 and 98 are removed under the "yx" key after their YunXinHelper
                        // call; any other type goes under "notification" with no helper call.
                        when (jsonViewData.getIntValue("type")) {
                            99 -> {
                                YunXinHelper.getInstance().removeNonNoticeContacts()
                                controller.model.removeMessage("yx", jsonViewData)
                            }
                            98 -> {
                                YunXinHelper.getInstance().deleteRecentContact(jsonViewData.getString("sender_user_id"))
                                controller.model.removeMessage("yx", jsonViewData)
                            }
                            else -> {
                                controller.model.removeMessage("notification", jsonViewData)
                            }
                        }
                        // The menu is dismissed only after a matched label.
                        menu.dismissMenu()
                    }
                }
            }
        })
        return true
    }
}

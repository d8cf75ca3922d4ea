/*
 * Handles the confirm click for revoking an admin. It dismisses the dialog and asks the live model
 * to remove the item. Only errno 1000 counts as success; other codes leave the list unchanged.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MPCustomDialog

internal class AdminRemoveClickListener(
    controller: MPLiveRoomInfoAdminListController,
    sender: Any,
    dialog: MPCustomDialog
) : View.OnClickListener {
    private val controller: MPLiveRoomInfoAdminListController = controller
    private val sender: Any = sender
    private val dialog: MPCustomDialog = dialog

    override fun onClick(view: View?) {
        dialog.dismissAllowingStateLoss()
        controller.roomInfo.liveModel().removeAdmin(sender as JSONObject) { errno ->
            if(errno == 1000) {
                // The item is removed from the shared list model and a refresh event is sent, so
                // the list redraws without reloading.
                controller.listModel.items.remove(sender)
                controller.listModel.notifyChanged("MPDataList:event:refresh")
                // Once the last admin is removed, the whole action sheet is closed.
                if (controller.listModel.items.size == 0) {
                    controller.actionSheet.dismiss()
                }
                ErrorToast.showToastMessage("管理员撤销成功")
            }
        }
    }
}

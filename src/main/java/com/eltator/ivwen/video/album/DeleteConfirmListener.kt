/*
 * Removes the confirmed item from both the presenter's imageList and the editor model. It then
 * either resets the cover or notifies the adapter of the removed row, marks the document changed
 * and may refresh the empty state.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

internal class DeleteConfirmListener(private val outer: DeleteClickListener) : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        GrowthEventTracker.a().a("subtitle", "scdl_qd_click")
        // The index is captured before removal, because after remove() indexOf would return -1,
        // and the adapter notification and current-index check need the old position.
        val index = (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.indexOf(outer.outer.jsonViewData)
        (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.remove(outer.outer.jsonViewData)
        (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.removeImage(outer.outer.jsonViewData)
        // The current index is read after removeImage. If it equals the removed position and
        // images remain, changes are flushed and image 0 becomes the cover. For example, removing
        // index 2 while the model reports current index 2 makes the first image the cover.
        // Otherwise only the removed row is notified.
        if (index == (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getCurrentIndex() && (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray().size > 0) {
            if ((outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray().size > 0) {
                val firstImage = (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray().getJSONObject(0)
                if (firstImage != null) {
                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).flushChanges()
                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.setCoverPath(firstImage.getString("imgPath"), "", 0)
                } else {
                    outer.outer.outer.outer.host.recyclerView.adapter?.notifyItemRemoved(index)
                }
            } else {
                outer.outer.outer.outer.host.recyclerView.adapter?.notifyItemRemoved(index)
            }
        } else {
            outer.outer.outer.outer.host.recyclerView.adapter?.notifyItemRemoved(index)
        }
        outer.outer.outer.outer.outer.outer.outer.outer.markChanged(true)
        // A list size of exactly 1 after removal triggers refreshEmptyState on the controller.
        if ((outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.size == 1) {
            ImagesVideoTextEditChooserController.refreshEmptyState(outer.outer.outer.outer.outer.outer.outer.outer)
        }
    }

}

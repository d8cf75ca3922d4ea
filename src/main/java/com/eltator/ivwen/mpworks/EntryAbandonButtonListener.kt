/*
 * Handles the abandon button of a publish dialog. The entry's card is dismissed, and its
 * listener's publish is cancelled and unpaused. Its task is disabled, and the service's current
 * index moves past this entry.
 */
package com.eltator.ivwen.mpworks

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.EventTracker

internal class EntryAbandonButtonListener(private val entry: MPWorksPublishService.Entry) : MeipianDialog.ButtonListener {

    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        MPWorksPublishService.dismissPublishCard(entry.publisher, entry.index)
        entry.listener?.cancelPublish()
        entry.listener?.pause(false)
        MPWorksPublishService.getAllPublishTask()[entry.index].setEnabled(false)
        // If the abandoned entry is the one publishing, publishing stops and the next index
        // becomes current; abandoning index 2 makes currentPublishIndex 3. While another entry
        // publishes, the index is left alone.
        if (MPWorksPublishService.currentPublishIndex == entry.index) {
            MPWorksPublishService.isPublishing = false
            MPWorksPublishService.currentPublishIndex = entry.index + 1
        } else if (!MPWorksPublishService.isPublishing) {
            MPWorksPublishService.currentPublishIndex = entry.index + 1
        }
        EventTracker.getInstance().trackViewClick("publish_reaffirm","abandon")
    }
}

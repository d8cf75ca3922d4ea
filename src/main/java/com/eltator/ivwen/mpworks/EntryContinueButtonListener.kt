/*
 * Handles the continue button of a publish dialog. The entry's listener is unpaused and its task
 * is disabled. Then the service resumes this entry if it is current and paused, or makes it
 * current when nothing publishes. Last, the task's action is told to continue.
 */
package com.eltator.ivwen.mpworks

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.EventTracker

internal class EntryContinueButtonListener(private val entry: MPWorksPublishService.Entry) : MeipianDialog.ButtonListener {

    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        entry.listener?.pause(false)
        MPWorksPublishService.getAllPublishTask()[entry.index].setEnabled(false)
        if (MPWorksPublishService.currentPublishIndex == entry.index) {
            // Only a paused listener leads to continuePublish, and onPause is cleared after that
            // call so the listener no longer reads as paused.
            if (entry.listener?.onPause == true) {
                MPWorksPublishService.continuePublish(entry.index)
                entry.listener?.let {
                    it.onPause = false
                }
            }
        } else if (!MPWorksPublishService.isPublishing) {
            MPWorksPublishService.currentPublishIndex = entry.index
        }
        // A task that is not running (failed, or waiting while nothing publishes) is taken up again by its card's action.
        MPWorksPublishService.getAllPublishTask()[entry.index].publishAction.onContinue()
        EventTracker.getInstance().trackViewClick("publish_reaffirm","continue")
    }
}

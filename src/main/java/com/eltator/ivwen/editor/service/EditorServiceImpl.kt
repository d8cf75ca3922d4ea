/*
 * Forwards editor calls to EditorModel and to a new SubtitleDownloadModel on each call. It shows a
 * follow tip only on BrowseOtherActivity and ignores every other activity.
 */
package com.eltator.ivwen.editor.service

import android.app.Activity
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.logic.EditorModel
import com.eltator.ivwen.editor.logic.SubtitleDownloadModel
import com.eltator.ivwen.service.IEditorService
import com.eltator.mpfoundation.R
import com.eltator.mpui.MPFollowTipModel

class EditorServiceImpl : IEditorService {

    override fun updateLocalEditor(version: Int) {
        EditorModel.updateLocalEditor(version)
    }

    override fun updateLocalEditorTitle(version: Int) {
        EditorModel.updateLocalEditorTitle(version)
    }

    override fun updateSubTitleLocalResource() {
        SubtitleDownloadModel().updateLocalResource()
    }

    override fun disPlayFollowTip(activity: Activity) {
        if (activity is BrowseOtherActivity) {
            // The model is scoped to the activity, so its flags and timestamp carry over between
            // calls for that activity.
            val followTipModel = ViewModelProviders.of(activity).get(MPFollowTipModel::class.java)
            followTipModel.flags.set(4)
            followTipModel.dump()
            if (!followTipModel.follow && !followTipModel.flags.isEmpty()) {
                val timestamp = System.currentTimeMillis()
                // The tip appears only when follow is false, some flag is set, and more than 20
                // seconds (20,000 ms) have passed since the model's timestamp.
                if (timestamp - followTipModel.timestamp > 20 * 1000) {
                    followTipModel.displayTip(activity, activity.findViewById(R.id.follow_tip_popup_layout)) {
                        // This throws if the activity's article is null when the callback runs.
                        activity.articleLogic.doFollow(activity, activity.articleLogic.mArticle!!.authorID, activity.sourceKeyMap, "1-002", true)
                    }
                }
            }
        }
    }
}

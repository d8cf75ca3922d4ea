/*
 * Turns the result of an activity launched through AvoidOnResultHelper into one of four actions on
 * the editor reached through parent.outer.outer.outer. A draft or publish result hands the album's
 * dbid back to the host activity's caller, releases the timeline and finishes the host. An update
 * result refreshes the model. Any other OK result posts the playVideo event. Results that are not
 * RESULT_OK, or that carry no data, are ignored.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpcommon.bean.eventbus.PublishStateEvent
import org.greenrobot.eventbus.EventBus

class ActivityResultHandler(
    private val parent: ActivityResultParent
) : AvoidOnResultHelper.ResultCallback {

    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val isEditResult = data.getBooleanExtra("is_publish", false)
            val isDraft = data.getBooleanExtra("is_draft", false)
            // is_draft is checked before is_publish, so a result with both flags set is treated as
            // a draft and never calls markPublished.
            if (isDraft) {
                var intent = Intent()
                intent.putExtra("is_publish", false)
                intent.putExtra("dbid", parent.outer.outer.outer.model.album!!.dbid)
                parent.outer.outer.outer.hostActivity.setResult(Activity.RESULT_OK, intent)
                // setResult comes before finish so the caller receives the dbid and publish flag,
                // and releaseTimeline runs in between.
                parent.outer.outer.outer.releaseTimeline()
                parent.outer.outer.outer.hostActivity.finish()
            } else if (isEditResult) {
                parent.outer.outer.outer.model.markPublished()
                val intent = Intent()
                intent.putExtra("is_publish", true)
                intent.putExtra("dbid", parent.outer.outer.outer.model.album!!.dbid)
                parent.outer.outer.outer.hostActivity.setResult(Activity.RESULT_OK, intent)
                parent.outer.outer.outer.releaseTimeline()
                parent.outer.outer.outer.hostActivity.finish()
                // The event is posted only for a model with a non-empty draftId, after finish has
                // been requested.
                if (!TextUtils.isEmpty(parent.outer.outer.outer.model.draftId)) {
                    EventBus.getDefault().post(PublishStateEvent(true))
                }
            } else if (data.getBooleanExtra("is_update", false)) {
                parent.outer.outer.outer.model.refresh()
            } else {
                parent.outer.outer.outer.model.postEvent("ImagesVideoModel:event:playVideo")
            }
        }
    }
}

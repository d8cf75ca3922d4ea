/*
 * Puts a video row into its publishing look and keeps it in step with a running publish task.
 * bindPublishState sets the shared flag, registers an update listener on the status, then shows
 * the task title with the mask and stores the status in root_layout's tag. The listener compares
 * that tag by identity to decide whether the row is still its own. Updates that still match redraw
 * the progress, while those that end or stop matching hand the row to the normal-state binder.
 */
package com.eltator.ivwen.mpmine.works.all

import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.service.MeipianVideoService
import com.umeng.apm.monitor.AppLogger
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import com.umeng.apm.monitor.getString
import kotlin.jvm.internal.Ref

internal class VideoPublishStateBinder(
    private val isPublishing: Ref.BooleanRef,
    private val data: MeipianVideo,
    private val injector: IViewInjector<*>,
    private val normalState: VideoNormalStateBinder
) : (MPWorksPublishStatus) -> Unit {

    /**
     * Lets the binder be passed where a function of the status is expected.
     */
    override fun invoke(worksInPublishTask: MPWorksPublishStatus) {
        bindPublishState(worksInPublishTask)
    }

    fun bindPublishState(worksInPublishTask: MPWorksPublishStatus) {
        isPublishing.element = true
        // The listener key joins the video's id and mask_id as text; for example, id 12 with
        // mask_id "ab" gives "12ab".
        worksInPublishTask.addListener(data.id.toString() + data.mask_id, object : PublishStatusListener {
            override fun onDismiss() {

            }

            override fun onUpdate(worksPublishStatus: MPWorksPublishStatus) {
                AppLogger.logVerbose2("mine:article:list:video", data.id.toString() + data.mask_id + worksPublishStatus.params.toJSONString())
                val target = worksPublishStatus.target
                val linearLayout = injector.findViewById<View>(R.id.root_layout)
                // The row belongs to this listener only while root_layout's tag holds this status.
                // Once the row is rebound (to normal or to another status), updates are ignored.
                if (linearLayout.tag !== worksInPublishTask) {
                    return
                }
                if (linearLayout.tag != null && linearLayout.tag is MPWorksPublishStatus) {
                    // Published videos are matched by mask id, others by id
                    if ((worksPublishStatus.work.works_type == WorksType.Video.value() && target is MeipianVideo)
                            && (MeipianVideoService.isPublished(data) && TextUtils.equals(data.mask_id, target.mask_id)
                                    || !MeipianVideoService.isPublished(data) && data.id == target.id)) {
                        // On a match the count view shows the task title, the mask covers the row,
                        // and the more button and video icon are hidden.
                        AppLogger.logVerbose2("mine:publish:works:progress", worksPublishStatus.params.getString("title", true))
                        injector.text(R.id.follow_feed_article_view_num, worksPublishStatus.params.getString("title", true))
                                .visibility(R.id.mask_black_30_percent, View.VISIBLE)
                                .visibility(R.id.v_more, View.GONE)
                                .visibility(R.id.v_video_icon, View.GONE)

                        // Any status other than 0 or 1 restores the normal state
                        if (worksPublishStatus.work.publish_status != 1 && worksPublishStatus.work.publish_status != 0) {
                            normalState.bindNormalState()
                        }
                        // Status 1 shows the loading view, and status 0 keeps the mask and title
                        // with the loader hidden. For any other status the normal binder has
                        // already run, and this hides the loader again.
                        if (worksPublishStatus.work.publish_status == 1) {
                            injector.visibility(R.id.v_publish_loading, View.VISIBLE)
                        } else {
                            injector.visibility(R.id.v_publish_loading, View.GONE)
                        }
                    } else {
                        // A status for another work, or one whose target is not a video, returns
                        // the row to normal.
                        normalState.bindNormalState()
                    }
                } else {
                    normalState.bindNormalState()
                }
            }
        })
        // The tag stored last here is the object onUpdate compares against. Until this runs,
        // updates are not treated as belonging to this row.
        injector.text(R.id.follow_feed_article_view_num, worksInPublishTask.params.getString("title", true))
                .visibility(R.id.mask_black_30_percent, View.VISIBLE)
                .visibility(R.id.v_publish_loading, View.GONE)
                .visibility(R.id.v_more, View.GONE)
                .visibility(R.id.v_video_icon, View.VISIBLE)
                .tag(R.id.root_layout, worksInPublishTask)
    }
}

/*
 * Deletes a single video through MeipianVideoService in the same flow as album deletion, showing
 * the loader while processing and hiding it on either outcome.
 */
package com.eltator.ivwen.home.watch

import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.service.MeipianVideoService
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.VideoWatchBean
import org.greenrobot.eventbus.EventBus

/**刪除影片*/
internal class DeleteVideoAction(val video: MeipianVideo, val controller: VideoWatchController, val bean: VideoWatchBean): () -> Unit {

	override fun invoke() { deleteVideo() }
	private fun deleteVideo() {
		MeipianVideoService().doRemoveVideo(video, object : MeipianVideoService.RemoveVideoListener {
			override fun onProcessing() { controller.progressUtils().showLoading(controller.activity, "") }
			// Errors only hide the loader; no toast is shown here.
			override fun onError(errorCode: Int) { controller.progressUtils().hideLoading(controller.activity) }

			// Both events are posted before finish(); the WorkItemEventBean carries event 1 plus
			// the bean's mask_id and works type.
			override fun onSuccess() {
				controller.progressUtils().hideLoading(controller.activity)
				EventBus.getDefault().post(CodedBusEvent(1001))
				EventBus.getDefault().post(WorkItemEventBean().apply {
					event = 1
					this.mask_id = bean.maskId
					this.works_type = bean.worksType.value()
				})
				controller.activity.finish()
			}
		}, bean.videoState == 3)
	}
}

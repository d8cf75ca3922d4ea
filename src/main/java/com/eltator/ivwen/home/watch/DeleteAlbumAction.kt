/*
 * Deletes a video album through MPAlbumService when invoked as a no-argument function, and drives
 * the controller's loading indicator from the service callbacks. On success it posts two EventBus
 * events, a coded event and a WorkItemEventBean built from the watch bean. It then finishes the
 * activity, closing the screen that showed the removed album.
 */
package com.eltator.ivwen.home.watch

import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.VideoWatchBean
import org.greenrobot.eventbus.EventBus

/**刪除圖集*/
internal class DeleteAlbumAction(val album: VideoAlbum, val controller: VideoWatchController, val bean: VideoWatchBean): () -> Unit {

	override fun invoke() { deleteAlbum() }
	private fun deleteAlbum() {
		// The last argument is true only when bean.videoState equals 3; errors hide the loader
		// before toasting the code.
		MPAlbumService().removeAlbum(album, object : MPAlbumService.RemoveAlbumListener {
			override fun onProcessing() { controller.progressUtils().showLoading(controller.activity, "") }
			override fun onError(errorCode: Int) {
				controller.progressUtils().hideLoading(controller.activity)
				ErrorToast.showErrorCode(controller.activity, errorCode)
			}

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

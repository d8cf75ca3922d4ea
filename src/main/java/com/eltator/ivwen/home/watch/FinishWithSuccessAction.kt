/*
 * Completes the watch flow: shows a toast with empty text and the right-icon drawable, hides the
 * loader, posts coded event 1001 and finishes the delegate's activity.
 */
package com.eltator.ivwen.home.watch

import com.eltator.ivwen.home.R
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.CodedBusEvent
import org.greenrobot.eventbus.EventBus

/**完成*/
internal class FinishWithSuccessAction(val delegate: AdapterDelegate): () -> Unit {

	override fun invoke() { finishWithSuccess() }
	private fun finishWithSuccess() {
		ErrorToast.showToastWithLayout("", R.drawable.toast_right_icon, 1)
		delegate.controller.progressUtils().hideLoading(delegate.activity)
		EventBus.getDefault().post(CodedBusEvent(1001))
		delegate.activity.finish()
	}
}

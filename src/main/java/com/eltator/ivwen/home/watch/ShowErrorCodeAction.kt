/*
 * Hides the delegate's loading indicator, then displays the given error code through ErrorToast,
 * with the same body as ShowErrorAction.
 */
package com.eltator.ivwen.home.watch

import com.eltator.mpfoundation.net.ErrorToast

internal class ShowErrorCodeAction(val delegate: AdapterDelegate): (Int) -> Unit {

	override fun invoke(errorCode: Int) { showErrorCode(errorCode) }
	private fun showErrorCode(errorCode: Int) {
		delegate.controller.progressUtils().hideLoading(delegate.activity)
		ErrorToast.showErrorCode(delegate.activity, errorCode)
	}
}

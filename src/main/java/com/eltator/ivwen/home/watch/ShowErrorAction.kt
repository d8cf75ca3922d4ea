/*
 * Takes an error code, hides the delegate controller's loader first, then shows that code as a
 * toast through ErrorToast.
 */
package com.eltator.ivwen.home.watch

import com.eltator.mpfoundation.net.ErrorToast

/**顯示錯誤*/
internal class ShowErrorAction(val delegate: AdapterDelegate): (Int) -> Unit {

	override fun invoke(errorCode: Int) { showError(errorCode) }
	private fun showError(errorCode: Int) {
		delegate.controller.progressUtils().hideLoading(delegate.activity)
		ErrorToast.showErrorCode(delegate.activity, errorCode)
	}
}

/*
 * Shows the delegate controller's loading indicator over the delegate's activity with an empty
 * message.
 */
package com.eltator.ivwen.home.watch

/**顯示進度*/
internal class ShowLoadingAction(val delegate: AdapterDelegate): () -> Unit {

	override fun invoke() { showLoading() }
	private fun showLoading() { delegate.controller.progressUtils().showLoading(delegate.activity, "") }
}

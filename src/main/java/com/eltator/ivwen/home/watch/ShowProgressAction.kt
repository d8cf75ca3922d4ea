/*
 * Same as ShowLoadingAction: shows the controller's loader with an empty message.
 */
package com.eltator.ivwen.home.watch

internal class ShowProgressAction(val delegate: AdapterDelegate): () -> Unit {

	override fun invoke() { showProgress() }
	private fun showProgress() { delegate.controller.progressUtils().showLoading(delegate.activity, "") }
}

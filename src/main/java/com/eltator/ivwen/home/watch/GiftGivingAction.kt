/*
 * Forwards a gift-giving request to the controller's model with the activity, the watch bean and
 * the fixed value 10001.
 */
package com.eltator.ivwen.home.watch

import com.umeng.apm.monitor.VideoWatchBean

/**送禮物*/
internal class GiftGivingAction(val bean: VideoWatchBean, val controller: VideoWatchController, val addCount: Int): () -> Unit {

	override fun invoke() { giveGift() }
	private fun giveGift() { controller.model.onGiftGiving(controller.activity, bean, 10001) }
}

/*
 * Advertisement card for the following feed. It supplies a FeedPangolinLargeOrGroup as the main
 * view inside the shared FeedCardAdvertController behaviour.
 */
package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.FeedItemModel
import com.umeng.apm.monitor.ModelBoundViewController

internal class FollowAdCard(
        activity: FragmentActivity,
        controller: ModelBoundViewController<*>,
        adapterModel: BaseFeedAdapterModel) : FeedCardAdvertController(activity, controller, adapterModel) {

    /**
     * Built once when the card is constructed, so every read of main returns this same instance,
     * tagged "follow".
     */
    private val adModel: AbstractView<FeedItemModel> = FeedPangolinLargeOrGroup(activity, false, "follow")

    override val main: AbstractView<FeedItemModel>
        get() = adModel
}

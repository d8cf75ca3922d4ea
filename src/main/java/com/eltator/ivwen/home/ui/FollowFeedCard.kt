package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.FeedItemModel
import com.umeng.apm.monitor.bam
import com.umeng.apm.monitor.bas

internal class FollowFeedCard(
        activity: FragmentActivity,
        controller: bas<*>,
        adapterModel: BaseFeedAdapterModel) : FeedCardAdvertController(activity, controller, adapterModel) {

    private val adModel: bam<FeedItemModel> = FeedAdLoader(activity, false, "follow")

    override val main: bam<FeedItemModel>
        get() = adModel
}

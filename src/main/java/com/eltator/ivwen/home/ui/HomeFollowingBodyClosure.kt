package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The follow channel's body: the feed of the followed people's works, one card each
 * (FeedCardControllerNew on the "follow" page; view types 1 to 4 are the person-to-follow and
 * contacts cards and the two ad cards, which the list model never asks for yet), with pull to
 * refresh and paging, set up by
 * [FollowingListConfigurer] (the header above it, scroll to top on load, autoplay). The cards tell
 * the page's controller what the user did.
 */
class HomeFollowingBodyClosure(
    private val controller: HomeFollowingController,
    private val activity: FragmentActivity
) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        layout.display {
            MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.AdapterModel>(
                activity,
                controller.model.adapterModel,
                arrayListOf({
                    FeedCardControllerNew(activity, controller, JSONObject().apply {
                        this["member_source"] = "content_card"
                        this["fragment_type"] = "follow"
                    })
                }, FollowingCardFactory(activity, controller), ContactCardFactory(activity, controller),
                    FollowAdCardFactory(activity, controller), FollowFeedCardFactory(activity, controller)),
                { FollowingListConfigurer(controller, layout, activity).configure(this) }
            )
        }
    }
}

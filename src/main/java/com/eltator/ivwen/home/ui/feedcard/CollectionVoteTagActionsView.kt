/*
 * Shows the vote action bar on a feed card while a collection vote is running, or after it
 * finishes when a rank is to be shown. Each update reads the vote_info block of the JSON sender
 * and decides visibility. When the bar is visible and the root view exists,
 * ArticleViewHelper.collectionVoteConfig binds the layout. The three callbacks passed to it
 * forward share, vote and more events to the host's model as FeedCardController notifications, so
 * whatever listens on host.model handles the actions.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

class CollectionVoteTagActionsView(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>,
    ext:JSONObject,
    private val init: (CollectionVoteTagActionsView.()->Unit)? = null
) : BaseDisplay(
    activity, host,
    R.layout.home_feed_card_item_collection_vote_actions, ext
){

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        (sender as? JSONObject)?.let {data->
            // interactive activities never show this view
            if (data.getJSONObject("activity", true).getIntValue("interact_type",true) == 1){
                setContentHidden(true)
                return
            }

            // A missing vote_info block or state falls back to the None state, which keeps the bar
            // hidden.
            val voteState = CollectionVoteState.from(data.getJSONObject("vote_info")?.getIntValue("collection_vote_state")?: CollectionVoteState.None.value)
            val shouldShowRank = data.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")?:false
            // Only two cases show the bar. For example, Finish with should_show_rank false hides
            // it, while Voting shows it whatever should_show_rank says.
            setContentHidden(
                !(voteState == CollectionVoteState.Voting
                    || (voteState == CollectionVoteState.Finish && shouldShowRank))
            )

            if(isContentHidden()){
                return
            }

            // Binding needs the inflated root, so without it visibility is updated but no
            // listeners are attached.
            if (getRootView() != null) {
                ArticleViewHelper.collectionVoteConfig(
                    D() as Activity,
                    sender as JSONObject,
                    true,
                    paramJSONObject?.getString("fragment_tracker_page", true) ?: "",
                    getRootView()!!,
                    {
                        host.model.notifyChangedWith("FeedCardController:share",sender)

                    },
                    {
                        host.model.notifyChangedWith("FeedCardController:vote",it)
                    },
                    {
                        // The more action sends the callback value wrapped together with the card
                        // data, so the listener knows which card the action concerns.
                        host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(it, sender as JSONObject))
                    }
                )
            }

        } ?: setContentHidden(true)
    }


}

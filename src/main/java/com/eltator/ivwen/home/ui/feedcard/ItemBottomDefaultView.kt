/*
 * Renders the default bottom bar of a feed card from a JSON item: visit, comment and praise
 * counts, an optional addition text and a split line. Each update first runs the base update and
 * any handler returned by getDoUpdate, then walks a chain of checks on the item and the card's
 * flags. The first check that matches hides the content and returns. Only an item that passes
 * every check gets its child views filled and its content shown.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.mptools.FormatUtils
import com.umeng.apm.monitor.SafeJsonGetters

class ItemBottomDefaultView(
    activity: FragmentActivity,
    ext: JSONObject,
    private val init: (ItemBottomDefaultView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_bottom_default, ext) {
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)

        getDoUpdate()
            ?.invoke(this, sender, propertyName)

        if (sender is JSONObject) {
            val json = sender

            // This card-level flag wins over every item field, so it is checked before the JSON is
            // read.
            if (collectShowSpecialState) {
                setContentHidden(true)
                return
            }

            if (json.getIntValue("type") == 30) {
                setContentHidden(true)
                return
            }
            if (listOf(6, 10).contains(SafeJsonGetters.c(json, "works_type", true)) && (isCollect || isLike || isCollectionDetailFeeds)) {
                setContentHidden(true)
                return
            }

            if (SafeJsonGetters.c(SafeJsonGetters.a(json, "activity", true, JSONObject()), "interact_type", true) == 1
                && listOf(1, 6, 10, 15).contains(SafeJsonGetters.c(json, "works_type", true))
            ) {
                setContentHidden(true)
                return
            }
            // worksType here is the view's own value, not a field read from this JSON.
            if (json.getIntValue("style_type") == 2 || json.getIntValue("style_type") == 3 || (25 == worksType && SafeJsonGetters.b(json, "event_type", true, 0) == 2)) {
                setContentHidden(true)
                return
            }

            // Set only in collect or like feeds; it lets an item with an activity key skip the
            // follow/dynamic check further down.
            var isActivityEvent = false
            if (isCollect || isLike) {
                if (listOf(15, 20)
                        .contains(json.getIntValue("works_type"))) {
                    setContentHidden(true)
                    return
                }
                isActivityEvent = true
            }
            val voteInfo = json.getJSONObject("vote_info")
            // A missing vote_info falls back to None, so voting never hides such an item. Example:
            // Finish with should_show_rank false leaves the content visible and the checks go on.
            val collectionVoteState = CollectionVoteState.from(
                voteInfo?.getIntValue("collection_vote_state") ?: CollectionVoteState.None.value
            )
            val shouldShowRank = voteInfo?.getBooleanValue("should_show_rank") ?: false
            setContentHidden(collectionVoteState == CollectionVoteState.Voting
                    || (collectionVoteState == CollectionVoteState.Finish
                    && shouldShowRank))

            // Must return here, or the setContentHidden(false) at the end would undo the vote decision.
            if (isContentHidden()) {
                return
            }

            // works_type 15 only gets this far outside collect or like feeds, because those feeds
            // already returned for it above.
            if ((json.containsKey("activity") && !isActivityEvent) || 15 == json.getIntValue("works_type")) {
                if (!isFollow && !isDynamic) {
                    setContentHidden(true)
                    return
                }

                if (WorksType.Article.value() != worksType) {
                    setContentHidden(true)
                    return
                }
            }

            // The split line is drawn only in recommended feeds whose item has split_line equal to
            // 1.
            applyToChildView<View>(R.id.home_feed_card_item_bottom_line) {
                ArticleViewHelper.configBottomLine(
                    getActivity() as Activity,
                    this,
                    isRecommended && SafeJsonGetters.c(
                        json,
                        "split_line",
                        true
                    ) == 1
                )
            }

            // getIntValue gives 0 for a missing count, so the text is still set and replaces
            // whatever the view showed before.
            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt1) {
                text = FormatUtils.formatCount(
                    json.getIntValue("visit_count")
                ) + "阅读"
            }

            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt2) {
                text = FormatUtils.formatCount(
                    json.getIntValue("comment_count")
                ) + "评论"
            }

            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt3) {
                text = FormatUtils.formatCount(
                    json.getIntValue("praise_count")
                ) + "点赞"
            }
            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt4) {
                var isVisible = false
                // style_type 2 has already returned above, so in practice only styles 1 and 4 can
                // show the addition.
                if (listOf(1, 2, 4).contains(json.getIntValue("style_type")) &&
                    json.containsKey("addition") &&
                    !isFollow
                ) {
                    val addition = json.getString("addition")
                    if (!TextUtils.isEmpty(addition)) {
                        text = addition
                        isVisible = true
                    }
                }

                // Visibility is set on every pass, so a null or empty addition hides the view
                // rather than leaving earlier text on screen.
                visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            // Reached only after every check passes, and it undoes any hiding left over from an
            // earlier update.
            setContentHidden(false)
        }
    }
}

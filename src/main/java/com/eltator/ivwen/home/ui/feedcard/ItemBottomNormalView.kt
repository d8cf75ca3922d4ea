/*
 * Builds the bottom action bar of a feed card from a JSON item each time the card updates.
 * doUpdate checks a chain of conditions in order, and the first match decides whether the bar
 * content is hidden and how the separator looks. Only the final branch goes on to bind the
 * controls. That branch picks one of two parallel control rows, whose ids end in "1" for the
 * second row. It attaches click handlers that post named events to the host's model and binds
 * texts and share views through helpers not declared in this class.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew.FeedCardControllerItem
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.c

/**
 * Bottom bar of a feed card. host receives all click events; when it is null, taps change no model
 * state. moreViewDisplay is handed the "more" ImageView whenever the alternate row is bound.
 */
class ItemBottomNormalView(
    activity: FragmentActivity,
    val host: StatefulViewController<*>? = null,
    ext: JSONObject,
    private val init: (ItemBottomNormalView.() -> Unit)? = null,
    private val moreViewDisplay : ((View) -> Unit)? = null,
) :
    BaseDisplay(activity, R.layout.home_feed_card_item_bottom_normal, ext) {
    /**
     * Becomes true on a praise tap that passes the short-content check, and is set before the like
     * or unlike event is posted. Nothing in this class resets it.
     */
    var isClick: Boolean = false
    /**
     * Filled only when author_style_switch is 1. On other updates it keeps the value from an
     * earlier one.
     */
    var moreView: ImageView? = null

    /**
     * Runs super first and then the optional getDoUpdate hook. The sender must be a JSONObject,
     * otherwise the cast throws ClassCastException.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        val jsonViewData = sender as JSONObject
        jsonViewData.let {
            val activityInfo = it.a("activity", true, null as JSONObject?)
            // This check comes first, so interact_type 1 overrides every later hide rule. It hides
            // both control rows, turns the separator into an 8dp band with a 15dp top margin and
            // forces the content visible.
            if (activityInfo.c("interact_type", true) == 1) {
                getChildView<View>(R.id.home_feed_card_item_bottom_funs)?.visibility = View.GONE
                getChildView<View>(R.id.home_feed_card_item_bottom_funs1)?.visibility = View.GONE
                getChildView<View>(R.id.home_feed_card_item_bottom_separator)?.apply {
                    this.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))

                    (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // The edited params are assigned back through let below so the separator
                        // is laid out again with the new size.
                        this.height = DensityUtils.dpToPx(8f, activity)
                        this.marginStart = DensityUtils.dpToPx(0f, activity)
                        this.marginEnd = DensityUtils.dpToPx(0f, activity)
                        this.topMargin = DensityUtils.dpToPx(15f, activity)
                    }?.let { params -> this.layoutParams = params }
                }
                setContentHidden(false)
            } else if (collectShowSpecialState ||
                this@ItemBottomNormalView.showState == 5
                || (this@ItemBottomNormalView.worksType == 25 &&
                        it.b("event_type", true, 0) in arrayOf(1, 2))) {
                // Matches when collectShowSpecialState is set, showState is 5, or worksType is 25
                // with event_type 1 or 2. For example, worksType 25 with event_type 3 falls
                // through to the later checks.
                setContentHidden(true)
                return@let
            } else if ((isCollect || isLike) && listOf(1).contains(it.getIntValue("works_type"))) {
                // In collect or like lists, items with works_type 1 get no bar.
                setContentHidden(true)
            } else if (!it.containsKey("activity") && (it.getIntValue("works_type") != 15 && !isCollect && !isLike && !isCollectionDetailFeeds || it.getIntValue(
                    "works_type"
                ) !in arrayOf(6, 10, 15) && (isCollect || isLike || isCollectionDetailFeeds))
            ) {
                // Applies only without an "activity" key, and && binds tighter than ||. In a plain
                // feed, anything but works_type 15 is hidden. In collect, like or
                // collection-detail lists, anything but 6, 10 or 15 is hidden. Example: works_type
                // 10 is hidden in a plain feed but kept in a like list.
                setContentHidden(true)
            } else if (WorksType.Article.value() == worksType
                && (it.getIntValue("style_type") == 2 || it.getIntValue("style_type") == 3)
            ) {
                // Articles with style_type 2 or 3 have no bar.
                setContentHidden(true)
            } else if ((isFollow || isDynamic) && WorksType.Article.value() == worksType) {
                // Articles shown in follow or dynamic feeds have no bar.
                setContentHidden(true)
            } else {
                // A missing vote_info maps to CollectionVoteState.None, which never hides.
                val voteInfoObj = it.getJSONObject("vote_info")
                val collectionVoteState =
                    CollectionVoteState.from(
                        voteInfoObj?.getIntValue("collection_vote_state") ?: CollectionVoteState.None.value
                    )
                val shouldShowRank = it.getJSONObject("vote_info")?.getBooleanValue("should_show_rank") ?: false
                // Hidden while voting is open, or once it has finished and should_show_rank is
                // true. Finish with should_show_rank false stays visible.
                val hidden =
                    collectionVoteState == CollectionVoteState.Voting || (collectionVoteState == CollectionVoteState.Finish
                            && shouldShowRank)
                setContentHidden(hidden)
                // With phoneVoteSwitch on, a hidden vote card stops here. With it off, the hide
                // just applied is undone and binding goes on.
                if (AccountSpUtils.getInstance().phoneVoteSwitch) {
                    if (hidden) return@let
                } else {
                    setContentHidden(false)
                }

                // actions_hidden hides both rows, keeps a 15dp gap above the separator and stops
                // before any click handler is attached.
                if (it.getBooleanValue("actions_hidden")) {
                    getChildView<View>(R.id.home_feed_card_item_bottom_funs)?.visibility = View.GONE
                    getChildView<View>(R.id.home_feed_card_item_bottom_funs1)?.visibility = View.GONE
                    (getChildView<View>(R.id.home_feed_card_item_bottom_separator)?.layoutParams
                            as? ViewGroup.MarginLayoutParams)?.topMargin =
                        DensityUtils.dpToPx(15f, activity)
                    return@let
                }
                // split_line 1 draws a 1px line (raw pixels, not dp) inset 15dp on each side. Any
                // other value gives a full-width 8dp band. The separator's params must be
                // ConstraintLayout.LayoutParams, or these casts throw.
                if (it.c("split_line", true) == 1) {
                    getChildView<View>(R.id.home_feed_card_item_bottom_separator)?.apply {
                        this.setBackgroundColor(Color.parseColor("#FFE9EBEF"))
                        (this.layoutParams as ConstraintLayout.LayoutParams).also {
                            it.height = 1
                            it.marginStart = DensityUtils.dpToPx(15f, activity)
                            it.marginEnd = DensityUtils.dpToPx(15f, activity)
                            // Resetting topMargin to 0 clears the 15dp left on the same view by
                            // the interact_type or actions_hidden paths in an earlier update.
                            it.topMargin = 0
                            this.layoutParams = it
                        }
                    }

                } else {
                    getChildView<View>(R.id.home_feed_card_item_bottom_separator)?.apply {
                        this.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))
                        (this.layoutParams as ConstraintLayout.LayoutParams).also {
                            it.height = DensityUtils.dpToPx(8f, activity)
                            it.marginStart = DensityUtils.dpToPx(0f, activity)
                            it.marginEnd = DensityUtils.dpToPx(0f, activity)
                            it.topMargin = 0
                            this.layoutParams = it
                        }
                    }
                }

                val card_test: JSONObject? = it.getJSONObject("card_test")
                val shortContent = card_test?.getJSONObject("short_content")
                // 0:隐藏，1：显示
                val authorStyleSwitch = if (card_test != null && shortContent != null) {
                    shortContent.c("author_style_switch", true)
                } else {
                    0
                }

                // 1 selects the alternate row together with its "more" button. Any other value
                // selects the standard row.
                when (authorStyleSwitch) {
                    1 -> {
                        getChildView<View>(R.id.home_feed_card_item_bottom_funs)?.visibility = View.GONE
                        getChildView<View>(R.id.home_feed_card_item_bottom_funs1)?.visibility = View.VISIBLE
                        this.applyToChildView<LinearLayout>(R.id.home_feed_card_item_more){
                            // The lookup runs from this card's root rather than from the
                            // LinearLayout, and the result is cast to ImageView.
                            moreView = this@ItemBottomNormalView.getChildView<View>(R.id.viv_more) as ImageView?
                            if (moreView != null){
                                moreViewDisplay?.invoke(moreView!!)
                            }
                            this.setOnClickListener {
                                // Posts the LinearLayout paired with the item JSON so the receiver
                                // knows which card's "more" was tapped.
                                host?.model?.notifyChangedWith("FeedCardController:more", FeedCardControllerItem(this, jsonViewData))
                            }
                        }
                    }
                    else -> {
                        getChildView<View>(R.id.home_feed_card_item_bottom_funs)?.visibility = View.VISIBLE
                        getChildView<View>(R.id.home_feed_card_item_bottom_funs1)?.visibility = View.GONE
                    }
                }


                // Built here but only invoked after both praise handlers are attached.
                val updateViewAction = this.createUpdateAction(sender, jsonViewData)


                this.applyToChildView<View>(R.id.home_feed_card_item_bottom_praise_root) {
                    this.setOnClickListener(ClickUtils.disableReclick {
                        // 短内容蒙层内，不处理点赞事件
                        if ((jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()) and (TextUtils.isEmpty(jsonViewData.a("mask_id", true)))) {
                            return@disableReclick
                        }
                        this@ItemBottomNormalView.isClick = true
                        // is_praised is read when the tap happens, not at bind time, so the event
                        // follows the item's current state.
                        if (jsonViewData.getBooleanValue("is_praised")) {
                            host?.model?.notifyChangedWith("FeedCardController:praise:unlike", jsonViewData)
                        } else {
                            host?.model?.notifyChangedWith("FeedCardController:praise:like", jsonViewData)
                        }
                    })
                }
                // Same handler for the alternate row's praise control, so the praise control works
                // in whichever row is visible.
                this.applyToChildView<View>(R.id.home_feed_card_item_bottom_praise_root1) {
                    this.setOnClickListener(ClickUtils.disableReclick {
                        // 短内容蒙层内，不处理点赞事件
                        if ((jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()) and (TextUtils.isEmpty(jsonViewData.a("mask_id", true)))) {
                            return@disableReclick
                        }
                        this@ItemBottomNormalView.isClick = true
                        if (jsonViewData.getBooleanValue("is_praised")) {
                            host?.model?.notifyChangedWith("FeedCardController:praise:unlike", jsonViewData)
                        } else {
                            host?.model?.notifyChangedWith("FeedCardController:praise:like", jsonViewData)
                        }
                    })
                }



                updateViewAction.invoke()
                this.applyToChildView<View>(R.id.home_feed_card_item_bottom_comment) {
                    this.setOnClickListener(ClickUtils.disableReclick {
                        // 短内容蒙层内，不处理评论点击事件
                        if ((jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()) and (TextUtils.isEmpty(jsonViewData.a("mask_id", true)))) {
                            return@disableReclick
                        }
                        // A comment tap forwards the whole item JSON unchanged.
                        host?.model?.notifyChangedWith("FeedCardController:comment", jsonViewData)
                    })
                }
                // Alternate-row comment control, with the same short-content guard and event.
                this.applyToChildView<View>(R.id.home_feed_card_item_bottom_comment1) {
                    this.setOnClickListener(ClickUtils.disableReclick {
                        // 短内容蒙层内，不处理评论点击事件
                        if ((jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()) and (TextUtils.isEmpty(jsonViewData.a("mask_id", true)))) {
                            return@disableReclick
                        }
                        host?.model?.notifyChangedWith("FeedCardController:comment", jsonViewData)
                    })
                }

                // Comment texts are bound for both rows, whichever one is visible.
                this.applyToChildView(R.id.home_feed_card_item_bottom_comment_txt, bindCommentText(jsonViewData))
                this.applyToChildView(R.id.home_feed_card_item_bottom_comment_txt1, bindCommentTextAlt(jsonViewData))


                // A single share handler serves both rows' share controls.
                val shareHandler = createShareHandler(this, jsonViewData)
                this.applyToChildView(R.id.home_feed_card_item_bottom_share, bindShare(shareHandler))
                this.applyToChildView(R.id.home_feed_card_item_bottom_share1, bindShareAlt(shareHandler))

                // Share counts or labels are also bound for both rows.
                this.applyToChildView(R.id.home_feed_card_item_bottom_share_txt, bindShareText(jsonViewData))
                this.applyToChildView(R.id.home_feed_card_item_bottom_share_txt1, bindShareTextAlt(jsonViewData))


            }
        }
    }
}

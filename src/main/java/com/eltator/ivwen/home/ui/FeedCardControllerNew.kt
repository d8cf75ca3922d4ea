package com.eltator.ivwen.home.ui

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import kotlin.jvm.internal.Ref

/**
 * One card of the works feeds (follow, short content, topic, likes and favourites): a column of
 * displays, each of which shows the part of the card that its data has and hides itself
 * otherwise: who praised or what event it comes from, the channel, the author, the content
 * (article, short content, video, images), location, topic, hot comment, the vote tags and the
 * bottom bar. Every row update (the card's JSON) goes to all of them; a tap on the card opens the
 * work, a long press offers the card's actions. The displays tell [statefulController]'s model
 * what the user did ("FeedCardController:*").
 *
 * [params] says where the card is shown ("fragment_type", "member_source", ...).
 */
class FeedCardControllerNew(
    activity: FragmentActivity,
    val statefulController: StatefulViewController<*>,
    val params: JSONObject? = JSONObject()
) : ViewController(activity) {

    /** What a card's more button (or a long press) sends: the view tapped and the card's data. */
    class FeedCardControllerItem(val view: View, val jsonViewData: JSONObject)

    /** Bold text inside a card's title line (the praising user, the channel name). */
    class BoldStyleSpan : StyleSpan(Typeface.BOLD) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isFakeBoldText = true
        }
    }

    /** The cover size of the content displays (112dp). */
    val coverSizePx: Int = DensityUtils.dpToPx(112f, activity).toInt()

    private var moreButton: ImageView? = null
    private val main: MPLayout

    init {
        val closure = FeedCardMainClosure(activity, this)
        val showState = Ref.IntRef()
        val isCollect = "collect" == params?.getString("fragment_type")
        val specialState = Ref.BooleanRef()
        main = MPLayout(activity, R.layout.home_feed_card_item) {
            display(PraiseTopDisplayFactory(this@FeedCardControllerNew, activity))
            display(CollectSpecialContentViewFactory(this@FeedCardControllerNew, activity))
            display(FollowCollectionEventCardFactory(this@FeedCardControllerNew, activity))
            display(RegisterEventViewFactory(this@FeedCardControllerNew, activity))
            display(HomeItemChannelViewFactory(this@FeedCardControllerNew, activity))
            display(AuthorViewFactory(closure))
            display(HomeItemContentViewFactory(this@FeedCardControllerNew, activity))
            display(FeedCardMediaFactory(closure))
            display(FeedCardNFactory(closure))
            display(FeedCardPFactory(closure))
            display(FeedCardDefaultFactory(closure))
            display(FeedCardBasedFactory(closure))
            display(FeedCardVFactory(closure))
            display(FeedCardXFactory(closure))
            display(SimpleCardFactory(closure))
            display(VideoCardFactory(closure))
            display(PhotoCardFactory(closure))
            display(MultipleImageCardFactory(closure))
            display(CompactCardFactory(closure))
            display(SummaryCardFactory(closure))
            display(TextCardFactory(closure))
            display(LinkCardFactory(closure))
            display(FooterCardFactory(closure))
            display(ItemBottomNormalViewFactory(this@FeedCardControllerNew, activity))
            display(ItemBottomDefaultViewFactory(this@FeedCardControllerNew, activity))
            display(CollectionVoteTagActionsViewFactory(this@FeedCardControllerNew, activity))
            display(FriendRecallViewFactory(this@FeedCardControllerNew, activity))
            display(NoMoreViewFactory(this@FeedCardControllerNew, activity))
            display(HomeItemLiveViewFactory(this@FeedCardControllerNew, activity))
            doUpdate(FeedCardBindClosure(closure, showState, isCollect, specialState))
        }
    }

    /** The card's place (params): what the displays read "fragment_type" and the trackers' keys from. */
    fun currentItem(): JSONObject? = params

    /** The card's more button, once the author display has one. */
    fun bindCoverImage(view: ImageView) {
        moreButton = view
    }

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val view = main.build(inflater, container)
        viewGroup = view
        return view
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(host: android.app.Activity, savedInstanceState: android.os.Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        main.onHostCreate(host, savedInstanceState)
    }

    override fun onHostResume(host: android.app.Activity) {
        super.onHostResume(host)
        main.onHostResume(host)
    }

    override fun onHostPause(host: android.app.Activity) {
        main.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostDestroy(host: android.app.Activity) {
        main.onHostDestroy(host)
        super.onHostDestroy(host)
    }

    companion object {
        /** The screen controller whose model hears what the user does on [card]. */
        @JvmStatic
        fun controllerOf(card: FeedCardControllerNew): StatefulViewController<*> = card.statefulController

        @JvmStatic
        fun stateController(card: FeedCardControllerNew): StatefulViewController<*> = card.statefulController

        @JvmStatic
        fun moreButtonOf(card: FeedCardControllerNew): ImageView? = card.moreButton

        @JvmStatic
        fun setMoreButton(card: FeedCardControllerNew, button: ImageView?) {
            card.moreButton = button
        }
    }
}

/** The card's main layout as its display factories see it: the activity and the card. */
class FeedCardMainClosure(val activity: FragmentActivity, val controller: FeedCardControllerNew)

/** A long press on a card offers its actions, as its more button does ("FeedCardController:more"). */
class FeedCardLongPressListener(
    private val closure: FeedCardBindClosure,
    private val layout: MPLayout,
    private val item: JSONObject
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        FeedCardControllerNew.stateController(closure.closure.controller).model
            .notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(v, item))
        return true
    }
}

/*
 * Builds a two-tab comment screen when invoked with an MPView. It adds a comment tab and a praise
 * tab to the controller's shared page list, points both the view pager adapter and a
 * MagicIndicator navigator at that list, and stores the pager, indicator and bottom text view on
 * the controller. A property-change listener on the view then reacts to model events: it refreshes
 * the hint, shows an error toast, loads ads, or retitles the first tab after comments are added or
 * removed. The pages must be added before the adapters are built, because both adapters read
 * controller.pages.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.indicator.MPLinePagerIndicator
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.DpConverter
import com.umeng.apm.monitor.getString
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * Implements Function1 so an instance can be passed wherever an (MPView) -> Unit callback is
 * expected. The click handlers it creates receive this instance, which gives them access to
 * controller.
 */
internal class CommentViewSetup(internal val controller: WorksCommentListController, private val layoutInflater: LayoutInflater) :
    Function1<MPView, Unit> {

    override fun invoke(mpView: MPView) {
        setupCommentView(mpView)
    }

    private fun setupCommentView(mpView: MPView) {
        // Page order is relied on later: index 0 is the comment tab, which the event handlers
        // retitle through pages[0], and index 1 is the praise tab. With fastjson, getIntValue
        // returns 0 when a count key is missing.
        this.controller.pages.add(CommentPagerAdapter.CommentTabItem("评论 ${FormatUtils.formatCount(this.controller.model.params.getIntValue("comment_count"))}", this.layoutInflater, CommentListClickHandler(this, mpView), controller.model.params))
        this.controller.pages.add(CommentPagerAdapter.CommentTabItem("点赞 ${FormatUtils.formatCount(this.controller.model.params.getIntValue("praise_count"))}", this.layoutInflater, PraiseListClickHandler(this, mpView), controller.model.params))

        // The !! assertions make setup throw if the inflated layout lacks any of these views.
        this.controller.viewPager = mpView.findViewById<MPViewPager.ViewPager>(R.id.viewpager)!!
        this.controller.viewPagerIndicator = mpView.findViewById<MagicIndicator>(R.id.indicator)!!

        // The pager adapter and the navigator adapter below share the same controller.pages list,
        // so the tab count and the page count stay equal.
        this.controller.viewPager.adapter = CommentPagerAdapter(mpView.getActivity(), this.controller.pages, PagerAdapter.POSITION_NONE)
        val navigator = CommonNavigator(mpView.getActivity())
        val commonNavigatorAdapter = CommentTabAdapter(mpView)
        navigator.adapter = commonNavigatorAdapter
        this.controller.viewPagerIndicator.navigator = navigator

        // The listener is added before currentItem is set. If the "tab" param is 1, the jump from
        // page 0 to page 1 is therefore reported to TabPageChangeListener; with 0 or a missing key
        // the page does not change.
        this.controller.viewPager.addOnPageChangeListener(TabPageChangeListener(this))
        this.controller.viewPager.currentItem = this.controller.model.params.getIntValue("tab")

        this.controller.bottomBarText = mpView.findViewById<TextView>(R.id.edit_comment)!!
        this.controller.refreshCommentHint()

        mpView.bindClick(R.id.edit_comment, EditCommentClickHandler(this, mpView))
        mpView.bindClick(R.id.edit_comment_keybords_emoji, EmojiToggleHandler(this, mpView))
        mpView.bindClick(R.id.v_back, BackClickHandler(mpView))

        // Events are matched by property-name string, and any name not listed here is ignored.
        mpView.onPropertyChanged { view, _, propertyName ->
            when (propertyName) {
                "WorksCommentModel:checkPaidInfo:success" -> {
                    controller.refreshCommentHint()
                }
                "RxViewModel:event:net:error" -> {
                    ErrorToast.showErrorCode(view.getActivity().applicationContext, 9004)
                }
                "WorksCommentModel:event:load" -> {
                    AdManager.INSTANCE_MANAGER.loadAds(view.getActivity())
                }
                "WorksCommentModel:doRemoveComment:onSuccess" -> {
                    // The comment_count in params is read as the model left it after the removal,
                    // and the first tab's title is rebuilt from it.
                    val comment_count = controller.model.params.getIntValue("comment_count")
                    controller.pages[0].title = "评论 ${FormatUtils.formatCount(comment_count)}"
                    val content = controller.model.params
                    val video_comment = content.getString("video_comment", true)
                    // When the works has a non-empty video_comment and exactly one list item
                    // remains, that item is flagged no_comment. Only JSONObject items are changed.
                    if (video_comment.isNotEmpty() && controller.model.getCommentListAdapterModel().items.size == 1) {
                        val item = controller.model.getCommentListAdapterModel().items[0]
                        if(item is JSONObject){
                            item["no_comment"] = true
                        }
                    }

                    // The navigator rebuilds its title views so the new count appears in the tab.
                    commonNavigatorAdapter.notifyDataSetChanged()
                    // The activity finishes only when no comments remain and there is no
                    // video_comment. Otherwise the comment list is reloaded.
                    if (comment_count == 0 && controller.model.params.getString("video_comment", true).isEmpty()) {
                        view.getActivity().finish()
                    } else {
                        controller.model.getCommentListAdapterModel().load()
                    }
                }
                "WorksCommentModel:doAddComment:onSuccess" -> {
                    // After an add, only the tab title is refreshed; the list is not reloaded
                    // here.
                    val comment_count = controller.model.params.getIntValue("comment_count")
                    controller.pages[0].title = "评论 ${FormatUtils.formatCount(comment_count)}"
                    commonNavigatorAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Each call reads controller.pages afresh, so after notifyDataSetChanged the count and titles
     * follow the shared list.
     */
    private inner class CommentTabAdapter(private val mpView: MPView) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return controller.pages.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = ClipPagerTitleView(context)
            titleView.setPadding(DpConverter.a(context, 27.0), 0, DpConverter.a(context, 27.0), 0)
            val item = controller.pages[index]
            titleView.text = item.title
            titleView.textSize = DpConverter.a(context, 17.0).toFloat()
            titleView.setTextColor(Color.parseColor("#5C5E61"))
            titleView.setClipColor(Color.parseColor("#191919"))
            titleView.setOnClickListener(View.OnClickListener {
                // Tapping the tab that is already selected does not switch pages; it notifies the
                // model with that tab's title, or an empty string if the title is null. Tapping
                // another tab switches to it and sends a click event.
                if (controller.viewPager.currentItem == index){
                    controller.model.notifyChanged(controller.pages[index].title ?: "")
                }else{
                    controller.viewPager.setCurrentItem(index)
                    val tracker = EventTracker.getInstance()
                    // Index 0 maps to comment_list, and every other index maps to praise_list.
                    val viewId = if (index == 0) "comment_list" else "praise_list"
                    val jsonObject = JSONObject()
                    // Precondition: the host activity must be a WorksCommentActivity, or this cast
                    // throws.
                    jsonObject["path"] = (mpView.getActivity() as WorksCommentActivity).getPagePath()
                    // is_self is true only when the works' author_id equals the current account's
                    // user id.
                    jsonObject["is_self"] = controller.model.params.getString("author_id") == AccountPrefs.getInstance().getUserIdOrDefault()
                    jsonObject["mask_id"] = controller.model.params.getString("mask_id")
                    jsonObject["item_type"] = controller.model.params.getIntValue("works_type")
                    jsonObject["screen"] = controller.model.params.getString("screen")
                    jsonObject["channel"] = controller.model.params.getString("channel")
                    tracker.trackViewClickExt1("comment_popup_lv1", viewId, jsonObject.toJSONString())
                }
            })
            return titleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val linePagerIndicator = MPLinePagerIndicator(context)
            linePagerIndicator.mode = 2
            linePagerIndicator.lineHeight = DpConverter.a(context, 3.0).toFloat()
            linePagerIndicator.lineWidth = DpConverter.a(context, 32.0).toFloat()
            linePagerIndicator.roundRadius = 10f
            linePagerIndicator.setColors(Color.parseColor("#2f92ff"))
            return linePagerIndicator
        }
    }
}

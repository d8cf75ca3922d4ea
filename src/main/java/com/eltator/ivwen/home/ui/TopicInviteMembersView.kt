/*
 * Shows a topic invite screen as a ViewPager of fragments with an optional tab strip, plus search
 * and back buttons. Rendering binds views from the given container and builds the pages once, and
 * a "topic_invite_login_sucess" update from the model rebuilds them on the UI thread. Each build
 * adds the friends page and adds the recommendations page only when isShowRec holds. The tab
 * visibility, offscreen limit and navigator tab count all follow fragments.size. Clicks on search
 * and back are handled in onClick.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.TopicInviteFriendsFragment
import com.eltator.ivwen.home.TopicInviteRecFragment
import com.eltator.ivwen.home.logic.TopicInviteModel
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.FragmentListPagerAdapter
import com.eltator.mpui.indicator.MPCommonNavigator
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class TopicInviteMembersView(activity: FragmentActivity)
    : AbstractView<TopicInviteModel>(activity), View.OnClickListener {

    /**
     * Shared page list that initFragment clears, refills and hands to each new adapter.
     */
    private var fragments = ArrayList<Fragment>()

    private lateinit var tabsLine: View

    private lateinit var tabs: MagicIndicator

    private lateinit var vViewPager: ViewPager

    private lateinit var backIv: ImageView

    private lateinit var searchLayout: LinearLayout

    private var commonNavigator: MPCommonNavigator? = null

    /**
     * Views are looked up in container itself and container is returned, so the layout must
     * already be inside it; initFragment runs last because it needs vViewPager, tabs and tabsLine
     * set.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        tabsLine = container.findViewById<View>(R.id.topic_invite_search_line_view)
        tabs = container.findViewById(R.id.v_tabs)
        vViewPager = container.findViewById(R.id.v_vpages)
        backIv = container.findViewById(R.id.topic_invite_back_iv)
        searchLayout = container.findViewById(R.id.search_rlt)
        searchLayout.setOnClickListener(ClickUtils.disableReclick(this))
        backIv.setOnClickListener(ClickUtils.disableReclick(this))
        initFragment()
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // The rebuild is posted to the UI thread because it touches views; if activity is null,
        // nothing runs.
        activity?.runOnUiThread {
            when (propertyName) {
                "topic_invite_login_sucess" -> initFragment()
            }
        }
    }

    private fun initFragment() {
        // The old adapter is notified while the list is empty and then detached before the new one
        // is built, so repeated calls start again from zero pages.
        fragments.clear()
        vViewPager.adapter?.notifyDataSetChanged()
        vViewPager.adapter = null

        // The friends page is always index 0, which matches title 0 in the navigator below.
        fragments.add(TopicInviteFriendsFragment.newInstance(model.shareJson, model.collectionId, model.collectionName,
            model.worksCountStr, model.participantCountStr))
        //登录了
        val isLogin = !AccountSpUtils.getInstance().z()
        // Requires isLogin and hostUserId, converted to a string, to equal i(); for example, host
        // 42 matches only "42".
        var isShowRec = isLogin && model.hostUserId.toString() == AccountSpUtils.getInstance().i()
        // With two pages, the tabs and their line show; with only the friends page, both are GONE
        // and a single page remains.
        if (isShowRec) {
            fragments.add(TopicInviteRecFragment.newInstance(model.collectionId))
            tabs.visibility = View.VISIBLE
            tabsLine.visibility = View.VISIBLE
        } else {
            tabs.visibility = View.GONE
            tabsLine.visibility = View.GONE
        }
        // Keeps every page alive off screen, so the limit is 1 or 2, equal to the page count.
        vViewPager.offscreenPageLimit = fragments.size
        vViewPager.adapter = FragmentListPagerAdapter(fragmentManager, fragments)
        // The tab count follows fragments.size, which keeps the titles in step with the pages.
        commonNavigator = MPCommonNavigator(activity, fragments.size, 27)
        commonNavigator?.setPagerAdapterListener(object : MPCommonNavigator.PagerTitleListener {
            override fun onTitleClick(index: Int) {
                vViewPager.currentItem = index
            }

            override fun getTitle(index: Int): String {
                return when (index) {
                    0 -> "好友"
                    // Index 1 exists only when the recommendations page was added; any other index
                    // gets an empty title.
                    1 -> "推荐"
                    else -> ""
                }
            }
        })
        tabs.navigator = commonNavigator
        // Links the indicator and the pager so that swipes and tab clicks stay in step.
        ViewPagerHelper.bind(tabs, vViewPager)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.search_rlt -> {
                UmengTracker.track("UM_Event_SearchClick", SafeJsonGetters.a("UM_Key_SearchPortal" to "话题邀请列表"))
                // Opens the invite search route with the current collectionId; if the postcard is
                // null, the safe calls skip navigation.
                RouterWrapper.buildPostcard("meipian://topic/invite_contribute/search")
                    ?.withInt("collection_id", model.collectionId)?.navigation()
            }
            R.id.topic_invite_back_iv -> {
                activity?.onBackPressed()
            }
        }
    }
}

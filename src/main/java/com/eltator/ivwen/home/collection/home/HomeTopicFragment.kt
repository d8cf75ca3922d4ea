/*
 * Hands view building, data loading and red-dot display to HomeTopicController, which shares one
 * HomeTopicModel with this fragment. onCreate builds the controller, so it must run before
 * onCreateView or any handler that uses the controller. The first resume loads initial data. A
 * later resume after a sign-in or sign-out event, flagged by isChangeLogin, reloads for the new
 * login state. Main-thread EventBus handlers select tabs, show or clear the follow red dot and
 * reload cached data on login changes.
 */
package com.eltator.ivwen.home.collection.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionFocusOnRedNotice
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionRedNotice
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TopicFollowChangedMessage
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.UserSignedOutMessage
import com.umeng.apm.monitor.TopicTabRedDotMessage
import com.umeng.apm.monitor.TopicTabSelectMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class HomeTopicFragment : AbstractBaseFragment() {

    private lateinit var homeTopicController: HomeTopicController

    /**
     * The initializer's instance is replaced in onCreate, so the controller and this field hold
     * the same model created there.
     */
    private var model: HomeTopicModel = HomeTopicModel()
    /**
     * Set by the sign-in and sign-out handlers and cleared on the next resume.
     */
    private var isChangeLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = HomeTopicModel()
        // The !! throws if the fragment is not attached to an activity at this point.
        homeTopicController = HomeTopicController(activity!!, this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws when the fragment is added without a container view.
        val controllerView = homeTopicController.build(inflater, container!!)
        homeTopicController.onHostCreate(activity!!, savedInstanceState)
        DensityUtils.setStatusBarPadding(activity, controllerView)
        return controllerView
    }

    override fun onFragmentResume(isFirst: Boolean, isViewRelease: Boolean) {
        super.onFragmentResume(isFirst, isViewRelease)
        DensityUtils.setStatusBarLightMode(activity)
        // Example: isFirst true and isChangeLogin true clears the flag and calls loadFirstData
        // only, never loadLoginChangeData.
        if (isFirst || isChangeLogin) {
            if (isChangeLogin) isChangeLogin = false
            if (isFirst) {
                homeTopicController.loadFirstData()
            } else {
                homeTopicController.loadLoginChangeData()
            }
        }
        // Runs on every resume, whether or not data was reloaded.
        homeTopicController.onHostResume(activity!!)
    }

    fun updateCollectionRedNotice() {
        val prefs = bct.a()
        // Returns early when bct.a().aq() is below 1, for example 0.
        if (prefs.aq() < 1) return
        // A hidden fragment shows the dot on any page, but a visible one suppresses it on page 0.
        if (isFragmentVisible()) {
            if (!isFragmentVisible()) return
            // 当前在第一页时不显示红点
            if (homeTopicController.vPager.currentItem == 0) return
        }
        homeTopicController.showFollowRedDot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigTopicRed(message: CollectionRedNotice?) {
        if (message != null) {
            updateCollectionRedNotice()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigTopicSetFragment(message: TopicTabSelectMessage?) {
        // The isInitialized check skips events that arrive before onCreate has built the
        // controller.
        if (message != null && ::homeTopicController.isInitialized) {
            homeTopicController.setFragment(message.a())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfigTopicFragmentRedStateChange(message: TopicTabRedDotMessage) {
        // Only a() equal to 0 is handled. With b() 0 the dot is cleared. Otherwise it is shown
        // unless the fragment is visible on page 0, so a()=0, b()=1 while hidden shows it.
        if (message.a() == 0) {
            if (message.b() == 0) {
                homeTopicController.clearFollowRedDot()
                return
            }
            if (isFragmentVisible()) {
                if (homeTopicController.vPager.currentItem == 0) return
            }
            homeTopicController.showFollowRedDot()
        }
    }

    /**
     * 点击底部tab，刷新首页
     */
    fun clickBottomRefresh() {
        if (::homeTopicController.isInitialized) {
            homeTopicController.refreshFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 是否有用户登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginActionExecute(message: UserSignedInMessage?) {
        // Logs before the null check, so it also logs for a null message.
        AppLog.g("登录状态", "")
        if (message != null) {
            // Reloads the cache now, and the flag makes the next non-first resume call
            // loadLoginChangeData too.
            isChangeLogin = true
            homeTopicController.loadCacheDataCheckLogin(true)
        }
    }

    /**
     * 是否有用户退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logout(message: UserSignedOutMessage?) {
        // Unlike sign-in, this runs even when the message is null.
        isChangeLogin = true
        homeTopicController.loadCacheDataCheckLogin(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusOnChange(event: CollectionFocusOnRedNotice) {
        event.collectionId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowStateChange(message: TopicFollowChangedMessage) {
        message.a()
    }
}

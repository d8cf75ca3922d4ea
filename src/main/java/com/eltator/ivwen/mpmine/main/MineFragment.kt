/*
 * Hosts the mine tab by building a MineView in onCreateView and rendering it through MineModel.
 * Lifecycle callbacks, EventBus messages and coded EventMessage events are then routed to either
 * the view or the model. tabState comes from the activity-scoped MainTabModel in onCreate, and
 * main is set in onCreateView. Both lateinit fields must be set before resume, pause or the event
 * handlers run; only clickBottomRefresh checks main first. The mine_column argument read in
 * onViewCreated sets the model's starting page.
 */
package com.eltator.ivwen.mpmine.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mpcommon.bean.eventbus.ChangeMineColumn
import com.eltator.ivwen.mpcommon.bean.eventbus.CheckSettingRedDot
import com.eltator.ivwen.mpcommon.bean.eventbus.MineCloseAppbarMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MineUserViewRefresh
import com.eltator.ivwen.mpcommon.bean.eventbus.UserStatRefresh
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.eltator.ivwen.mine.MineService
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.UserSignedOutMessage
import com.umeng.apm.monitor.MinePageBackTopMessage
import com.umeng.apm.monitor.TypeMarker
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineFragment: AbstractBaseFragment(){

    var model: MineModel = MineModel()

    private var viewCache: HashMap<*, *>? = null

    lateinit var tabState: MainTabModel

    lateinit var main: MineView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d("launch", "MainTabActivity MineFragment onCreate onInit start time is ${System.currentTimeMillis()}")
        // If the fragment has no activity yet, tabState stays uninitialized and the write in
        // onFragmentResume would throw.
        activity?.let {
            tabState = ViewModelProviders.of(it).get(MainTabModel::class.java)
        }
        AppLog.d("launch", "MainTabActivity MineFragment onCreate onInit end time is ${System.currentTimeMillis()}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both activity and container are force-unwrapped, so creating the view while detached or
        // without a parent container throws a NullPointerException.
        main = MineView(activity!!, childFragmentManager)
        return model.render(container!!, main, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        bundle?.let {
            // A missing argument defaults to "-1". A non-numeric value such as "abc" makes toInt
            // throw, which is caught and also yields -1, so currPage is -1 whenever the column is
            // absent or unparsable.
            model.currPage = try {
                        bundle.getString("mine_column", "-1").toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        -1
                    }
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        main.onFragmentResume(isFirst, isViewDestroyed)
        // Index 3 is written into the shared MainTabModel on every resume, so the activity sees
        // this tab as the current one.
        tabState.index = 3
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        main.onFragmentPause()
        // The global video player is paused only when an instance exists and is currently playing.
        if (GSYVideoManager.instance() != null && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        model.onRefresh()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun checkSettingRedDot() {
        main.checkSettingRedDot()
    }

    fun setCurrentPosition(mineColumn: String) {
        model.setCurrentPosition(mineColumn)
    }

    /**
     * EventBus picks between the two backTop overloads by message type: this one passes true, true
     * to setAppbarState, and the MineCloseAppbarMessage overload passes false, false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backTop(message: MinePageBackTopMessage?) {
        message?.let {
            main.setAppbarState(true, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backTop(message: MineCloseAppbarMessage?) {
        message?.let {
            main.setAppbarState(false, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePageToPraise(message: ChangeMineColumn?) {
        message?.let {
            main.changePageTo(it.pos, it.maskId, it.worksType)
        }
    }

    fun clickBottomRefresh(isSelf: Boolean) {
        // The isInitialized check lets callers invoke this before onCreateView without throwing.
        // When isSelf is false, nothing happens.
        if (isSelf && ::main.isInitialized) {
            main.backTopAndRefresh()
        }
    }

    override fun <T> receiveEvent(event: EventMessage<T>) {
        super.receiveEvent(event)
        // Dispatches on the event code from a(), with the payload from b(). The base class sees
        // every event first, and codes not listed here are otherwise ignored.
        when(event.a()){
            1206->{
                // A missing or non-Boolean payload falls back to false, so no refresh happens.
                clickBottomRefresh(event.b() as? Boolean?:false)
            }
            1207->{
                // A payload that is not a String selects position "1".
                setCurrentPosition(event.b() as? String?:"1")
            }
            1006->{
                model.updateWorksCount()
            }
            1205-> {
                main.setupMyCertificationInfo()
            }
            1003 -> {
                // Only Int payloads are accepted and are passed on as their decimal string, for
                // example 2 becomes "2". Other payloads are dropped, unlike code 1207, which falls
                // back to a default.
                if (event.b() is Int) {
                    model.setCurrentPosition(event.b().toString())
                }
            }
            1202 -> {
                MineService.MineNavigator.navigate(null)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUI(message: MineUserViewRefresh) {
        model.refreshAccountData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUI(message: UserStatRefresh) {
        model.refreshUserStat("mine:user:stat")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(message: UserSignedOutMessage) {
        model.logout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: UserSignedInMessage) {
        model.login()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSettingRedDot(msg: CheckSettingRedDot) {
        checkSettingRedDot()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}

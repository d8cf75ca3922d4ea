/*
 * Hosts a video feed whose view, data and playback live in HomeVideoPlayModel. The fragment
 * subscribes to a shared property-change hub and passes tab clicks and play-control, preload and
 * autoplay events to the model. It does so only while its view exists, it is visible and the
 * "/recommend/videos/flex" route is current. It also watches the connection type through
 * NetInfoModule and tells the model when it changes. Listeners are added and removed in pairs: the
 * fragment itself from onViewCreated to onDestroyView, the action listener from onResume to
 * onPause, and network watching from onCreateView to onDestroy.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.BaseFragmentTwo
import com.eltator.ivwen.home.logic.HomeVideoActionListener
import com.eltator.ivwen.home.logic.HomeVideoPlayModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.home.ui.HomeVideoFlexView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.NetInfoModule
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

class HomeVideoFlexFragment : BaseFragmentTwo(), PropertyChangeNotifier.a_2 {
    var netState: String = "NORMAL"
    val model = HomeVideoPlayModel()
    private var netInfoModule: NetInfoModule? = null
    var netChanged = false
    private val actionListener = HomeVideoActionListener()
    private val shalltear = AppPropertyChangeHub.a.a()

    override fun loadData() {
        model.loadData()
    }

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // Handling runs on the UI thread. When the fragment has no activity, the whole event is
        // dropped, including the model's own onPropertyChanged call.
        activity?.runOnUiThread {
            // The model sees every property first. The cases below only add actions that need the
            // fragment to be on screen.
            model.onPropertyChanged(sender, propertyName)
            when (propertyName) {
                "feeds:maintab:click1" -> if (isViewCreated && isVisibleToUser && isCurrentFragmentShow()) {
                    model.onTabClick()
                }
                "VideoHomeList:event:playControl:next" -> if (isViewCreated && isVisibleToUser && isCurrentFragmentShow()) {
                    // A null sender skips the call, because the model needs it to find the item.
                    sender?.also {
                        model.playControl(sender)
                    }
                }
                "VideoHomeList:event:preload:next" -> if (isViewCreated && isVisibleToUser && isCurrentFragmentShow()) {
                    sender?.also {
                        model.preload(sender)
                    }
                }
                "VideoHomeList:event:autoplay:next" -> if (isViewCreated && isVisibleToUser && isCurrentFragmentShow()) {
                    sender?.also {
                        model.playNext(sender)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        createNetWorkState()
        resumeNetWorkState()
        arguments?.also {
            // A missing id falls back to "9002". A non-numeric id makes toInt throw.
            val temp = it.getString(argParam1, "9002")
            model.categoryId = temp.toInt()
            val name = it.getString(argParam2, "视频")
            model.categoryName = name
        }
        // The !! operators throw when there is no parent container or no activity.
        return model.createView(
            container!!,
            HomeVideoFlexView(activity!!),
            false
        )!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This registration pairs with the removal in onDestroyView.
        AppPropertyChangeHub.a.a().a(this)
        arguments?.also {
            val temp = it.getString(argParam1, "9002")
            model.categoryId = temp.toInt()
            val name = it.getString(argParam2, "视频")
            model.categoryName = name
        }
        model.initialize()
    }

    override fun onResume() {
        super.onResume()
        shalltear.a(actionListener)
    }

    override fun onPause() {
        // This unregisters before super.onPause, so no action arrives while the fragment pauses.
        shalltear.b(actionListener)
        super.onPause()
        model.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppPropertyChangeHub.a.a().b(this)
        // GSYVideoManager is shared, so all players are released only if this fragment was the
        // visible one. isViewCreated is then cleared so later hub events fail the gate.
        if (isViewCreated && isVisibleToUser) {
            GSYVideoManager.releaseAllVideos()
        }
        isViewCreated = false
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseNetWorkState()
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        GSYVideoManager.onPause()
        AppLog.d("tag", "fragment visible is: " + isFragmentVisible)
    }

    override fun onFragmentResume(isFirstResume: Boolean, isFirstInvisible: Boolean) {
        super.onFragmentResume(isFirstResume, isFirstInvisible)
        GrowthEventTracker.a().a("video", "video_home_page")
        // On the first visible resume, data loads if it has not loaded yet. Otherwise an empty
        // list reloads and a non-empty list only refreshes. For example, returning with 10 videos
        // calls refresh.
        if (isFirstResume && isVisibleToUser && isViewCreated && !isLoaded) {
            model.loadData()
        } else {
            if (model.videoList().isEmpty()) {
                model.loadData()
            } else {
                model.refresh()
            }
        }
    }

    fun resumeNetWorkState() {
        netInfoModule?.onHostResume()
    }

    fun releaseNetWorkState() {
        netInfoModule?.onHostPause()
    }

    protected fun createNetWorkState() {
        if (netInfoModule == null) {
            // Tracks the connection type and notifies the model when it changes
            netInfoModule = NetInfoModule(activity, NetInfoModule.NetChangeListener { state ->
                if (netState != state) {
                    // netChanged is set here but never reset in this class.
                    netChanged = true
                    model.onNetStateChanged()
                }
                netState = state
            })
            // This seeds netState so the first callback reporting the same type does not count as
            // a change.
            netState = netInfoModule?.currentConnectionType ?: "UNKNOW"
        }
    }

    /**
     * Lazy loading is disabled, so the base class's loading path stays off and loading comes from
     * onFragmentResume.
     */
    override fun needsLazyLoad(): Boolean = false

    private fun isCurrentFragmentShow(): Boolean =
        HomeServiceLocator.isCurrentRoute("/recommend/videos/flex")

    companion object {
        private const val argParam1 = "id"
        private const val argParam2 = "tag_name"
    }

}

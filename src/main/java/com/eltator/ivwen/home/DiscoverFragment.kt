package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.ActionTrackingListener
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.ui.DiscoverTabController
import com.umeng.apm.monitor.AppPropertyChangeHub

/**
 * Tab 0 of the main screen, the home feed: a header (search, sign, theme) over a pager of
 * channels (recommend, follow, ...) built by [DiscoverTabController] from the channel list.
 * Its model and action tracker come from the home component (DiscoverFragmentMembersInjector).
 */
class DiscoverFragment : AbstractBaseFragment() {

    lateinit var model: HomeDiscoverTabModel
    lateinit var actionTrackingListener: ActionTrackingListener

    private var controller: DiscoverTabController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HomeDependencyModule.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val tab = DiscoverTabController(requireActivity(), this, model)
        controller = tab
        val view = tab.build(inflater, container ?: android.widget.FrameLayout(requireContext()))
        tab.onHostCreate(requireActivity(), savedInstanceState)
        tab.applyHomeTheme()
        return view
    }

    override fun onResume() {
        super.onResume()
        controller?.onHostResume(requireActivity())
    }

    override fun onPause() {
        controller?.onHostPause(requireActivity())
        super.onPause()
    }

    override fun onDestroyView() {
        controller?.onHostDestroy(requireActivity())
        controller = null
        super.onDestroyView()
    }

    /**
     * Opens the channel whose link contains [router] (e.g. "/channel/live"); [liveIndex] is the
     * live room a "/channel/live" link names, "" for none.
     */
    fun setViewPagerRouter(router: String, liveIndex: String?) {
        model.setLiveIndex(liveIndex ?: "")
        val index = controller?.channelUriArray?.indexOfFirst { it.contains(router) } ?: -1
        if (index >= 0) {
            setViewPagerPosition(index.toString())
        }
    }

    /** Selects the channel page at [position] (a number, as the links give it). */
    fun setViewPagerPosition(position: String) {
        AppPropertyChangeHub.a("home:best:channel:index", position)
    }

    /**
     * The discover button was tapped again while this tab shows: the header comes back and the
     * channel on screen refreshes.
     */
    fun onBottomTabClick() {
        AppPropertyChangeHub.a("home:bottom:tab:onclick", this)
        AppPropertyChangeHub.a("feeds:maintab:click1", this)
    }
}

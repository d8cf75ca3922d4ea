/*
 * Shows the home video list, with HomeVideoModel building the view, loading once it exists and
 * refreshing on resume when the time read from ConfigStore is over three minutes old. Property
 * changes move to the UI thread before reaching the model. The fragment goes to the hub's a and b
 * calls around its view's lifetime, and actionListener around each resume-to-pause span.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.HomeVideoActionListener
import com.eltator.ivwen.home.logic.HomeVideoModel
import com.eltator.ivwen.home.ui.HomeVideoView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.ConfigStore

open class HomeVideoFragment : AbstractBaseFragment(), PropertyChangeNotifier.a_2 {
    private val actionListener = HomeVideoActionListener()
    private val shalltear = AppPropertyChangeHub.a.a()
    val model = HomeVideoModel()

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // When the fragment is detached, activity is null and the change is dropped without
        // reaching the model.
        activity?.runOnUiThread {
            model.onPropertyChanged(sender, propertyName)
        }
    }

    /**
     * Both container and activity must be non-null here, or this throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = model.createView(container!!, HomeVideoView(activity!!), false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppPropertyChangeHub.a.a().a(this)
        model.load()
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        // Example: a value 200000 ms before now gives 200000 > 180000, so the list refreshes; a
        // value equal to now gives 0.
        val preTime = ConfigStore.a().b("VideoHomeList:event:load", System.currentTimeMillis())
        // Reload the list when the last load is more than three minutes old
        if (System.currentTimeMillis() - preTime > 180000L) {
            model.onRefresh()
        }
        GrowthEventTracker.a().a("video", "video_home_page")
    }

    override fun onFragmentPause() {
    }

    override fun onResume() {
        super.onResume()
        shalltear.a(actionListener)
    }

    override fun onPause() {
        shalltear.b(actionListener)
        super.onPause()
        model.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppPropertyChangeHub.a.a().b(this)
    }

    companion object {
        private const val argParam1 = "param1"
        private const val argParam2 = "param2"
    }

}

/*
 * Connects VideoInfoModel updates to a ViewControllerHolder: property changes and update
 * exceptions go to the holder, and rendering adds no views of its own.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.logic.VideoInfoModel
import com.umeng.apm.monitor.ViewControllerHolder

class VideoInfoView(
        activity: FragmentActivity,
        var viewHolder: ViewControllerHolder,
) : AbstractView<VideoInfoModel>(activity) {

    override fun shouldComponentUpdate() = true

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Hands back the container unchanged, so nothing is inflated here.
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // The base handling runs first, then the holder gets the same sender and property name.
        super.onComponentUpdate(sender, propertyName)
        viewHolder.onComponentUpdate(sender, propertyName)
    }

    override fun onComponentUpdateException(exp: java.lang.Exception) {
        // The base method is not called here, so the holder alone handles the failure.
        viewHolder.onComponentUpdateException(exp)
    }
}

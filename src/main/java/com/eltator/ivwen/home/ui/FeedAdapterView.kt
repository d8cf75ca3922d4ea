/*
 * Wraps a controller chosen by view type inside the feed's view framework: rendering creates the
 * controller, builds its view and runs its setup, and each "feeds:item:load" update passes the
 * item's data to it. The adapter field is assigned only in onComponentRender, so updates must come
 * after rendering.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.FeedItemModel
import com.umeng.apm.monitor.ViewController

class FeedAdapterView(activity: FragmentActivity, val viewType: Int) :
    AbstractView<FeedItemModel>(activity) {

    lateinit var adapter: ViewController

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "feeds:item:load" -> adapter.a(model.data, propertyName)

        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // viewType 100 shows the advert card
        adapter = if (viewType == 100) {
            FeedCardMPAdvertController( activity, FeedCardMPAdvertController.AdvModel(model))
        } else
            HomeBestController(activity, viewType).also {
                // The view model is scoped to the activity, so every card in it shares one
                // component; injection runs before the feed item is bound.
                ViewModelProviders.of(activity).get(DiscoverComponentViewModel::class.java).component.discover()
                    .inject(it)
                it.model.bindFeedItem(model)
            }

        val view = adapter.a(inflater, container)
        val activity = adapter.D() as Activity
        // The cast gives null the Bundle type so the call resolves to the overload that takes a
        // Bundle.
        adapter.a(activity, null as Bundle?)
        return view
    }

}

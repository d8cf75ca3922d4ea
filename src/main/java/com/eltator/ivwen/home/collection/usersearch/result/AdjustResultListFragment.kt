/*
 * Shows the search results used to change users' roles in a collection, with the work split
 * between a view built here and a model that does the loading. onCreate registers a local
 * receiver, builds the view and keeps any model already assigned. onCreateView hands rendering to
 * the model, and onResume calls model.onRendered. A refresh broadcast reruns the model's last
 * search until onDestroy unregisters the receiver.
 */
package com.eltator.ivwen.home.collection.usersearch.result

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.AbstractBaseFragment

/**
 * 调整管理员列表搜索结果
 */
class AdjustResultListFragment : AbstractBaseFragment() {
    @SuppressLint("WrongThread")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterReceiver in onDestroy; a broadcast with this action reruns the
        // current search.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(
            receiver, IntentFilter("_search_adjust_user_refresh")
        )

        val _viewType = savedInstanceState?.getString("view_type")
        view = AdjustResultListView(activity!!)
        // model is public, so a caller may assign one before onCreate; only when none is set is a
        // new one created.
        if (!this::model.isInitialized)
            model = AdjustResultListModel()
        className = "AdjustSearchUserResult"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(receiver)
        super.onDestroy()
    }


    private lateinit var view: AdjustResultListView
    lateinit var model: AdjustResultListModel


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // container!! throws if the fragment has no parent container; render receives the view
        // built in onCreate.
        return model.render(container!!, view)
    }

    override fun onResume() {
        super.onResume()
        model.onRendered()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reuses the values the model stored on its previous search call, so page resets to 0
            // and the list refills from the start.
            model.search(model.keyword, model.collectionId, model.source, activity!!)

        }
    }

    companion object {
    }
}

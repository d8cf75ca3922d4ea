package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.StatefulViewController
import org.aspectj.lang.JoinPoint

/**
 * The video channel's page: the video feed of [model] as feed cards (laid out by
 * [LayoutConfigurator]: the list with pull to refresh and paging under an empty-state overlay);
 * a card's praise and follow go to the model, every other change to the layout.
 */
class HomeVideoController(activity: FragmentActivity, override var model: HomeDiscoverTabModel.HomeVideoModel) :
    StatefulViewController<HomeDiscoverTabModel.HomeVideoModel>(activity) {

    private val main = MPLayout(activity, R.layout.ui_mvvm_mp_container, 0, LayoutConfigurator(this, activity))

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        setRootView(main.build(inflater, container))
        return rootView!!
    }

    /** Starts listening to the model and loads the first page when the list is empty. */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
        if (model.getListModel().items.isEmpty()) {
            model.refresh()
        }
    }

    fun onDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        onHostDestroy(activity)
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        when (propertyName) {
            "FeedCardController:praise:like", "FeedCardController:praise:unlike" -> model.doPraise(sender as JSONObject)
            "FeedCardController:following" -> model.doFollow(sender as JSONObject)
            else -> main.doUpdate(sender, propertyName)
        }
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        @JvmStatic
        fun adviseDoFollow(controller: HomeVideoController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doFollow(data)

        @JvmStatic
        fun adviseDoDelete(controller: HomeVideoController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doDelete(data)

        @JvmStatic
        fun adviseDoPraise(controller: HomeVideoController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doPraise(data)
    }
}

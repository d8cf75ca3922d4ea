/*
 * Hosts a feed ad card inside a view controller. On view creation it builds a FeedItemModel around
 * a FeedCardAdvertModel tied to the shared adapter model, binds it to the abstract main view and
 * passes the result to e. Property callbacks put the sender JSON into main's model and reload it,
 * and host create and destroy are forwarded to main. The nested model removes entries from the
 * adapter's shared item list, either by unionid or every entry with an "ad_p" key, and then
 * refreshes the list.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.logic.FeedModel
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController

abstract class FeedCardAdvertController(activity: FragmentActivity, private val host: ModelBoundViewController<*>, private val adpaterModel:BaseFeedAdapterModel) : ViewController(activity) {
    /**
     * Subclasses supply main, and all four overrides read it, so it must be ready before the first
     * callback.
     */
    abstract val main: AbstractView<FeedItemModel>

    override fun a(layoutInflater:LayoutInflater, container:ViewGroup): View {
        // createView's result goes to e; B() must then be non-null, or the !! throws
        // NullPointerException.
        this.e(FeedItemModel(FeedCardAdvertModel(this.adpaterModel)).createView(container, this.main, false))
        
        return this.B()!!
    }

    override fun a(sender:Any,propertyName:String) {
        super.a(sender, propertyName)
        // sender must be a JSONObject; any other type throws ClassCastException before load runs.
        this.main.model.data = sender as JSONObject
        this.main.model.load()
    }

    override fun a(activity:Activity, savedInstanceState:Bundle?) {
        super.a(activity, savedInstanceState)

        this.main.onHostCreate(activity, savedInstanceState)
    }

    override fun e(activity:Activity) {
        // main's destroy runs before super.e.
        this.main.onHostDestroy(activity)
        super.e(activity)
    }

    class FeedCardAdvertModel(private val adpaterModel:BaseFeedAdapterModel) : FeedModel() {
        override fun pingolinClearById(unionid:String) {
            // filter builds the match list first, so removeAll does not change items while it is
            // being scanned. Every item must be a JSONObject. For example, unionids "x", "y", "x"
            // cleared with "x" leave only "y".
            this.adpaterModel.items.removeAll(this.adpaterModel.items.filter { (it as JSONObject).getString("unionid") == unionid })
            this.adpaterModel.refreshList()
        }

        override fun clearAllAd() {
            this.adpaterModel.items.removeAll(this.adpaterModel.items.filter { (it as JSONObject).containsKey("ad_p") })
            this.adpaterModel.refreshList()
        }
    }
}

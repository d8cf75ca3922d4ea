package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.ui.feedcard.FeedCardTypeDispatcher
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.umeng.apm.monitor.StatefulViewController

/**
 * The controller of one recommend-feed card of [viewType] (a [FeedAdapterView] row): the card that
 * [FeedCardTypeDispatcher] makes for the type, on the recommend page. The row's data reaches the
 * card as "feeds:item:load"; the card tells this controller's model (the discover component gives
 * it) what the user did, and a like or a follow goes on to the model's action.
 */
class HomeBestController(activity: FragmentActivity, val viewType: Int) :
    StatefulViewController<HomeDiscoverTabModel.HomeBestModel>(activity) {

    override lateinit var model: HomeDiscoverTabModel.HomeBestModel

    private val card = FeedCardTypeDispatcher.createController(activity, this, viewType,
        JSONObject().fluentPut("fragment_type", "recommended"))

    override fun build(inflater: LayoutInflater, container: ViewGroup): View = card.build(inflater, container)

    override fun doUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "feeds:item:load" -> card.doUpdate(sender, propertyName)
            "FeedCardController:praise:like", "FeedCardController:praise:unlike" ->
                invokePraise(D(), propertyName == "FeedCardController:praise:like", sender as JSONObject)
            "FeedCardController:following" -> applyFollow(D(), sender as JSONObject)
        }
    }

    @LoginInterceptor(loginType = 19)
    fun invokePraise(activity: Activity, isPraise: Boolean, data: JSONObject) {
        model.doPraise(data, model.getSourceKeyMap(data))
    }

    @LoginInterceptor(loginType = 18)
    fun applyFollow(activity: Activity, data: JSONObject) {
        model.doFollow(data, model.getSourceKeyMap(data))
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        card.onHostCreate(host, savedInstanceState)
    }
}

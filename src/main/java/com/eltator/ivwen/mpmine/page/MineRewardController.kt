package com.eltator.ivwen.mpmine.page

import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.retryview.RetryView
import com.umeng.apm.monitor.StatefulViewController

/**
 * The rewards an article received (MineRewardActivity): the list of givers from the server, the title with their
 * total, and in front of the list a tip when the user is not signed in or no one gave.
 */
class MineRewardController(
    activity: MineRewardActivity,
    private val title: TextView,
    private val host: MineRewardActivity
) : StatefulViewController<MineRewardActivity.MineRewardModel>(activity) {

    override val model: MineRewardActivity.MineRewardModel get() = host.model

    override fun build(inflater: android.view.LayoutInflater, container: android.view.ViewGroup): android.view.View {
        lateinit var tip: MPView
        tip = MPView(activity, R.layout.mine_include_reward_tip) {
            doUpdate { _, _ ->
                bindView<RetryView>(R.id.v_retry) {
                    MineRewardLoginRetryAction(tip)(this)
                    if (visibility != android.view.View.VISIBLE) MineRewardEmptyRetryAction(this@MineRewardController)(this)
                }
            }
        }
        val list = MPDataList<JSONArray, JSONObject, MineRewardActivity.MineRewardModel.AdapterModel>(activity, model.adapterModel, arrayListOf({
            MPView(activity, R.layout.mine_item_reward_record) {
                doUpdate { data, _ ->
                    val row = data as? JSONObject ?: return@doUpdate
                    bindView<AvatarView>(R.id.hiv_head_image) { setAvatar(row.getString("head_img_url"), row.getString("bedge_img_url")) }
                    bindView<TextView>(R.id.textview_title) { text = row.getString("nickname") }
                    bindView<TextView>(R.id.price) { text = "+" + row.getString("amount") }
                }
            }
        }))
        val root = MPOverlay(activity, tip, list)
        viewGroup = root.build(inflater, container)
        children = root
        return viewGroup
    }

    private var children: MPOverlay? = null

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (propertyName == "MineRewardModel:AdapterModel:event:doPullRefresh") {
            title.text = "打赏 (" + model.data.getIntValue("total") + ")"
        }
        children?.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(host: android.app.Activity, savedInstanceState: android.os.Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        children?.onHostCreate(host, savedInstanceState)
        model.adapterModel.load()
    }

    override fun onHostResume(host: android.app.Activity) {
        super.onHostResume(host)
        children?.onHostResume(host)
    }

    override fun onHostPause(host: android.app.Activity) {
        children?.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostDestroy(host: android.app.Activity) {
        children?.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}

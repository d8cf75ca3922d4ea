/*
 * Wires the follow list's no-more footer so that tapping its find-friend text records a growth
 * event and then opens the friend home screen.
 */
package com.eltator.ivwen.mpmine.friend.attention

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.MineAttentionNoMoreBean
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.GrowthEventTracker
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class AttentionNoMoreInjector : SlimInjector<MineAttentionNoMoreBean> {
    override fun onInject(data: MineAttentionNoMoreBean?, injector: IViewInjector<out IViewInjector<*>>?) {
        // The injector is asserted non-null, so a null injector throws here; the bound data is
        // never read.
        injector!!.clicked(R.id.find_friend_tv) {
            val trackJson = JSONObject()
            trackJson["source"] = "mine"
            // The value bottom is the only thing that tells this tap apart from
            // TopFindFriendClickListener, which sends the same event with top.
            trackJson["location"] = "bottom"
            GrowthEventTracker.a().a("column_follow_list", "find_friend_click", trackJson.toJSONString())
            ARouter.getInstance().build("/friend/home").withString("__path__", "find_friend_rcmd_interest").navigation()
        }
    }
}

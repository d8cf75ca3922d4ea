package com.eltator.ivwen.mine

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.eventbus.MineUserViewRefresh
import org.greenrobot.eventbus.EventBus

/**
 * Sees the answer of user/update: a successful change ([refreshMine]) makes the "me" page reload
 * the stored account.
 */
class UserUpdateConsumer(private val refreshMine: Boolean) : io.reactivex.functions.Consumer<JSONObject> {
    override fun accept(answer: JSONObject) {
        if (refreshMine && answer.getIntValue("code") == 1000) {
            EventBus.getDefault().post(MineUserViewRefresh())
        }
    }
}

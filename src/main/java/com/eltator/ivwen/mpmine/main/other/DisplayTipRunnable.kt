package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.MPFollowTipModel

/** After a while on an author not yet followed, the follow tip shows; its button follows the author. */
internal class DisplayTipRunnable(
    private val tipModel: MPFollowTipModel,
    private val handler: MineAuthorEventHandler,
    private val ui: MPLayout,
    private val user: JSONObject
) : Runnable {
    override fun run() {
        if (user.getBooleanValue("followed")) return
        tipModel.displayTip(ui.activity) { handler.host.view.doFollow(true, "16-006") }
    }
}

/*
 * Handles a tap by logging a module-click event tagged with the button name, then opening the
 * /user/myFollowList route with __path__ set to follow.
 */
package com.eltator.ivwen.home.ui.othercard

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker

internal object FocusOnNoticeAllFollowClick : View.OnClickListener {

    override fun onClick(v: View?) {
        val param = JSONObject()
        param["UM_Key_ButtonName"] = "全部关注"
        UmengTracker.track("UM_Event_ModularClick", param)
        ARouter.getInstance()
                .build("/user/myFollowList")
                .withString("__path__", "follow").navigation()
    }
}

/*
 * On click, opens the /live/music route through ARouter from the view's activity, passing the
 * item's JSON as a Bundle under "music_info".
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.toBundle

internal class MusicItemClickListener(val view: MPView, val sender: Any) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The ?. call skips navigation when withBundle yields null.
        ARouter.getInstance().build("/live/music")
            .withBundle("music_info", (sender as JSONObject).toBundle())?.navigation(
                view.activity
            )
    }
}

package com.eltator.ivwen.home.watch

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.watch.binder.WatchBinder
import com.umeng.apm.monitor.VideoWatchBean

/** What the watch pages ask of their screen: its controller and activity, and a tap on a page's share button. */
class AdapterDelegate(val controller: VideoWatchController, val activity: FragmentActivity) : WatchBinder.WatchClickHandler {
    override fun onClick(item: VideoWatchBean) = controller.showShare(item, "yjxq")
}

package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * After a pull refresh of [dataList], starts the current feed video (muted) when it is wholly
 * inside the list and not playing, as the list does when a scroll settles.
 */
internal class AutoPlayVideoRunnable(private val dataList: MPDataList<*, *, *>) : Runnable {
    override fun run() {
        val player = CurrentVideoHolder.currentPlayer() as? FeedCardVideoPlayerNew ?: return
        val list = IntArray(2)
        dataList.recyclerView.getLocationOnScreen(list)
        val at = IntArray(2)
        player.getLocationOnScreen(at)
        if (at[1] > list[1] && at[1] + player.height < list[1] + dataList.recyclerView.height && !GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.instance().setNeedMute(true)
            player.startPlayLogic()
        }
    }
}

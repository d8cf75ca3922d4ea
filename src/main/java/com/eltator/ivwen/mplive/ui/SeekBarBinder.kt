/*
 * Attaches a seek bar listener that acts only when a drag ends. It cuts the chat messages held by
 * the user controller back to those at or before the chosen progress, refreshes the chat adapter,
 * and then passes the same progress to seekTo and syncPlayback.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.OneArgFunction

class SeekBarBinder(
        private val controller: MPLiveRoomInfoController,
        private val chatAdapter: RecyclerView.Adapter<*>
) : OneArgFunction<SeekBar, Unit> {

    override fun invoke(seekBar: SeekBar) {
        bindSeekListener(seekBar)
    }

    private fun bindSeekListener(seekBar: SeekBar) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // 触发操作，拖动
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            // 表示进度条刚开始拖动，开始拖动时候触发的操作
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }


            // 停止拖动时候
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar != null) {
                    val progress = seekBar.progress
                    // dropWhile skips the leading messages whose "second" is at most progress and
                    // returns the rest. With seconds 5, 12, 30, 45 and progress 20, the tail is 30
                    // and 45. A non-JSONObject element also ends the skip, so it and everything
                    // after it land in the tail.
                    val jsonArray = controller.userController().chatMessages()
                    // 保留拖动位置之前的消息，删除从第一条之后的消息起的全部消息
                    val delete = controller.userController().chatMessages().dropWhile { any ->
                        any is JSONObject && any.getIntValue("second") <= progress
                    }
                    // removeAll drops every element equal to one in the tail, so an equal message
                    // earlier in the list is removed as well.
                    jsonArray.removeAll(delete)
                    // The adapter is refreshed before the seek, after the list has shrunk.
                    chatAdapter.notifyDataSetChanged()
                    controller.userController().seekTo(progress)
                    controller.userController().syncPlayback(progress)
                }
            }

        })
    }

}

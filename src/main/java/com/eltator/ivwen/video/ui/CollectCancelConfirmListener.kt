/*
 * When the confirm button of the remove-from-list dialog is pressed, this listener removes the
 * row's music item from the model and then passes "coll_cancel_conf" with the row's params to
 * GrowthEventTracker.a().a.
 */
package com.eltator.ivwen.video.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

class CollectCancelConfirmListener(private val params:JSONObject,private val musicListItemView: MusicListItemView,private val clickView: View) : MeipianDialog.ButtonListener{
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {
        //取消收藏
        // 这些是收藏部分的
        if ("upload" == musicListItemView.model.getMusicItem()?.source) {
            musicListItemView.model.removeUpload()
        } else {
            if (musicListItemView.model.getMusicItem()?.isFavorited == 1)
                musicListItemView.model.removeFav()
        }
        GrowthEventTracker.a().a("music", "coll_cancel_conf", params.toJSONString()
                ?: "", musicListItemView.model.getMusicPlayer().getMusicSelectFromPage()?:"")
    }
}

/*
 * When the cancel button of the remove-from-list dialog is pressed, this listener changes no model
 * state. It only passes "coll_cancel_noconf" with the same params and select-from-page value to
 * GrowthEventTracker.a().a.
 */
package com.eltator.ivwen.video.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

class CollectCancelNoConfirmListener(private val params:JSONObject,private val musicListItemView: MusicListItemView,private val clickView: View) : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {
        GrowthEventTracker.a().a("music", "coll_cancel_noconf", params.toJSONString(), musicListItemView.model.getMusicPlayer().getMusicSelectFromPage()?:"")
    }
}

/*
 * Logs a delete click on the recycle dialog as a growth event, then passes the album to the
 * presenter's removeAlbum along with three callbacks built from this listener.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Handles the delete button of the recycle dialog: tracks the click and asks the presenter to remove the album.
 */
internal class RecycleDeleteClickListener : MeipianDialog.ButtonListener {
    /**
     * RecycleDeleteCallback reads this page to get the presenter and the activity.
     */
    internal val page: RecyclePage
    internal val album: VideoAlbum

    constructor(page: RecyclePage, album: VideoAlbum) {
        this.page = page
        this.album = album
    }

    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        // The event payload is a one-element JSON array holding a photo type and the album's
        // mask_id, sent to the tracker as a string.
        val array = JSONArray()
        val obj = JSONObject()
        obj["type"] = "photo"
        obj["mask_id"] = album.mask_id
        array.add(obj)
        GrowthEventTracker.a().a("recycle", "del_click", array.toJSONString())
        // Tracking happens before removal, so the click is logged even if removal later fails.
        this.page.presenter().removeAlbum(this.album, RecycleFirstCallback(this), RecycleSecondCallback(this), RecycleDeleteCallback(this))
    }
}

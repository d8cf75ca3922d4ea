package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveModel

/**
 * The answer to an audience member entering an anchor's room from MPLiveActivity: the play
 * fragment goes into the room's view layer and the loading view goes away; a refusal returns its
 * code to the caller and closes the room. [rooms], [output] and [location] are the list the room
 * was opened from (source [sourceFrom]) and its place in it.
 */
open class AnchorRoomCallback(
    private val activity: MPLiveActivity,
    val rooms: JSONArray,
    val output: JSONObject,
    val location: Int,
    val sourceFrom: String,
    private val role: String
) : MPLiveModel.RoomCallback {

    override fun onRoomReady(model: MPLiveModel) {
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        activity.supportFragmentManager
            .beginTransaction()
            .add(R.id.live_view_layout, newFragment(), role)
            .commit()
        activity.loadingView.visibility = View.GONE
    }

    /** The fragment that shows the room. */
    protected open fun newFragment(): Fragment = MPLivePlayFragment.newInstance(JSONObject())

    override fun onRoomFailed(code: Int, message: String?) {
        activity.setResult(Activity.RESULT_CANCELED, Intent().apply {
            putExtra("code", code)
            if (message != null) putExtra("msg", message)
        })
        activity.finish()
    }
}

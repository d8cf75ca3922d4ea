package com.eltator.ivwen.mplive

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * The answer to opening a past live from MPLiveActivity: as [AnchorRoomCallback], with the playback
 * fragment in the room's view layer.
 */
class PlaybackRoomCallback(
    activity: MPLiveActivity,
    rooms: JSONArray,
    output: JSONObject,
    location: Int,
    sourceFrom: String,
    role: String
) : AnchorRoomCallback(activity, rooms, output, location, sourceFrom, role) {

    override fun newFragment() = MPLivePlaybackFragment.newInstance(JSONObject())
}

package com.eltator.ivwen.mplive.ui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.azt
import java.io.File

/**
 * The anchor's sticker sheet: one entry a downloaded wallpaper (the folders under azt.f); a click puts it
 * on the live as an effect ("MPLiveModel:event:effect", type 贴纸), which the pusher's effect handler applies.
 */
class WallpaperTask(activity: FragmentActivity, val model: MPLiveModel) : MPView(activity, R.layout.live_room_info_wallpaper, {
    val list = findViewById<LinearLayout>(R.id.live_room_info_wallpaper_list)
    File(azt.f(activity)).listFiles()?.sortedBy { it.name }?.forEach { wallpaper ->
        list?.addView(TextView(activity).apply {
            text = wallpaper.name
            setOnClickListener {
                model.sendEvent("MPLiveModel:event:effect", JSONObject().apply {
                    put("type", "贴纸")
                    put("action", wallpaper.name)
                })
            }
        })
    }
})

/*
 * Binds one category item view when its data changes: a JSONObject sender gets its title set and a
 * reclick-guarded click handler.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils

internal object BindItemBlock : Function3<MPView, Any, String, Unit> {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        // Senders that are not a JSONObject leave the view untouched.
        when (sender) {
            is JSONObject -> {
                view.bindTitle(R.id.live_room_info_music_category_title, BindTitleBlock(sender))
                view.onClick(ClickUtils.disableReclick(MusicItemClickListener(view, sender)))
            }
        }
    }
}

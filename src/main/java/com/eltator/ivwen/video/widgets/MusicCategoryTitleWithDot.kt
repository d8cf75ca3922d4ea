/*
 * Pager tab title whose dot follows the LOCAL_MUSIC_SHOW_DOT key: selecting the tab hands
 * ConfigStore false for that key, and isDotShow returns ConfigStore's answer for it given true.
 */
package com.eltator.ivwen.video.widgets

import android.content.Context
import com.eltator.mpui.indicator.ClipPagerTitleDotView
import com.umeng.apm.monitor.ConfigStore

class MusicCategoryTitleWithDot(context: Context) : ClipPagerTitleDotView(context) {
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        ConfigStore.a().a("LOCAL_MUSIC_SHOW_DOT", false)
    }

    override fun isDotShow(): Boolean {
        return ConfigStore.a().b("LOCAL_MUSIC_SHOW_DOT", true)
    }
}

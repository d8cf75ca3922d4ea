package com.eltator.ivwen.home.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.PulsManager
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPVideoPlayer
import com.umeng.apm.monitor.ConfigStore
import java.io.File

/**
 * The creation entry's festival popup just above the main screen's bottom bar, over its "+" (create) button, in the
 * bar's prompt area: what the config's creation_enter_popup_info left (FetchConfigItemsObserver, support_newyear_*)
 * while its display status is 1: the video PulsManager downloaded (resource type 1, over its cover) or the picture at
 * its resource url. A tap opens its uri and hides it; without a popup it stays hidden.
 */
class PlusPromptView(context: Context) : FrameLayout(context) {

    private val cover = MPDraweeView(context)
    private var anchor: View? = null

    init {
        val size = DensityUtils.dip2px(96f, context).toInt()
        addView(cover, LayoutParams(size, size, Gravity.CENTER_HORIZONTAL))
        visibility = View.GONE
        setOnClickListener {
            RouterWrapper.buildPostcard(ConfigStore.a().o("support_newyear_uri"))?.navigation(context)
            visibility = View.GONE
        }
        if (ConfigStore.a().n("support_newyear_display") == 1) {
            if (ConfigStore.a().n("support_newyear_type_url") == 1) {
                val video = File(PulsManager.getFilePath())
                if (video.exists()) {
                    cover.setImageUrl(ConfigStore.a().o("support_newyear_cover_url"))
                    val player = MPVideoPlayer(context)
                    addView(player, LayoutParams(size, size, Gravity.CENTER_HORIZONTAL))
                    player.setUp(video.path)
                    player.play()
                    visibility = View.VISIBLE
                }
            } else {
                cover.setImageUrl(ConfigStore.a().o("support_newyear_image_url"))
                visibility = View.VISIBLE
            }
        }
    }

    /** Records the bar that the popup stands over; the bar shows it in its prompt area (MainBottomBar.addPromtView). */
    fun attachTo(bottomBar: View) {
        anchor = bottomBar
    }
}

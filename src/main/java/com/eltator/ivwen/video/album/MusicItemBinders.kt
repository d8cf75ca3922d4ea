package com.eltator.ivwen.video.album

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.zaltatro.sdk.KGMiniPlayerSDK
import java.io.File

/** The music rows of the album's music chooser show no top-right picture. */
object HideDraweeView {
    fun hideView(view: MPDraweeView) {
        view.visibility = View.GONE
    }
}

/** Shows the VIP badge of a music that is for members ("is_vip"). */
class VipBadgeUpdater(private val item: JSONObject) : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = if (item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
    }
}

/** Shows the download mark of a music that is not downloaded ([file]) nor downloading. */
class DownloadVisibilityUpdater(private val item: JSONObject, private val file: File) : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = if (!file.exists() && !item.containsKey("isDownloading")) View.VISIBLE else View.GONE
    }
}

/** Shows the cover's overlay while the music downloads ("isDownloading"). */
class DownloadingOverlayUpdater(private val item: JSONObject) : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = if (item.containsKey("isDownloading")) View.VISIBLE else View.GONE
    }
}

/**
 * A tap on a music row chooses that music; a KuGou music has its link looked up
 * ([MusicInfoListener] keeps it in the row's data).
 */
internal class ItemClickListener(
    private val factory: MusicItemViewFactory,
    private val view: MPView,
    private val item: JSONObject
) : View.OnClickListener {
    override fun onClick(v: View) {
        val videoModel = factory.controller.model.videoModel
        if (videoModel.currentMusicId == item.getIntValue("id")) {
            return
        }
        videoModel.selectedMusic = item
        val sdkData = item.getJSONObject("sdk_data")
        if (item.getString("source_platform") == "kugou" && sdkData != null) {
            KGMiniPlayerSDK.getInstance().fetchData(sdkData.getString("hash"), sdkData.getString("album_audio_id"), MusicInfoListener(factory.controller, item, view))
        }
        factory.controller.refresh()
    }
}

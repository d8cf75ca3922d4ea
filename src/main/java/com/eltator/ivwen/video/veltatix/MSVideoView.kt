package com.eltator.ivwen.video.veltatix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.video.shortvideo.VideoModel
import com.eltator.ivwen.video.ui.AbstractView
import com.meicam.sdk.NvsLiveWindow

/**
 * The short video preview of VideoFilmActivity: the video being made shown on the SDK's live
 * window. [sourceFrom] tells where it came from: "from_draft", "from_crop" or "from_record".
 */
class MSVideoView(activity: FragmentActivity, val sourceFrom: String) : AbstractView<VideoModel>(activity) {

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        return NvsLiveWindow(activity)
    }
}

package com.eltator.ivwen.home.videochannel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel

/**
 * The short video channel of the discover tab: a list of videos paged by [VideoChannelModel]
 * (given by the discover component) and shown by [VideoChannelView].
 */
class VideoChannelFragment : AbstractBaseFragment() {

    lateinit var videoChannelModel: VideoChannelModel
    private var channelView: VideoChannelView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProviders.of(requireActivity())[DiscoverComponentViewModel::class.java].component.discover().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = VideoChannelView(requireActivity())
        channelView = view
        return view.render(videoChannelModel, container ?: FrameLayout(requireContext()))
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        videoChannelModel.isVisible = visible
        if (visible && videoChannelModel.feeds.isEmpty()) {
            videoChannelModel.loadFeeds(true)
        }
    }

    override fun onDestroyView() {
        channelView?.unbind()
        channelView = null
        super.onDestroyView()
    }
}

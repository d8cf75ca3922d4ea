package com.eltator.ivwen.home

import com.eltator.ivwen.home.news.HomeNewsFragment
import com.eltator.ivwen.home.ui.HomeBestController
import com.eltator.ivwen.home.videochannel.VideoChannelFragment

/**
 * The discover tab's child component: it gives each channel page the page model made over the
 * discover tab's model (one inject overload per page type).
 */
interface DiscoverComponent {
    fun inject(fragment: TabBestFragment)
    fun inject(fragment: TabFollowingFragment)
    fun inject(fragment: TabShortContentFragment)
    fun inject(fragment: TabVideoFragment)
    fun inject(fragment: TabLiveFragment)
    fun inject(controller: HomeBestController)
    fun inject(fragment: HomeNewsFragment)
    fun inject(fragment: VideoChannelFragment)
}

package com.umeng.apm.monitor

/** A video of a video channel list, [VideoChannelItem], under its plain name. */
typealias VideoChannelBean = VideoChannelItem

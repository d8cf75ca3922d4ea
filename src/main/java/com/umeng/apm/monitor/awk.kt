package com.umeng.apm.monitor

/** The bean of one video on the video-watch screen, under the short name that its callers use. */
typealias awk = VideoWatchBean

package com.umeng.apm.monitor

/** The video player option builder (VideoOptionBuilder) under the short name that its callers use. */
typealias big = com.eltator.mpui.gsyvideo.VideoOptionBuilder

package com.umeng.apm.monitor

/** Posted after the user praised a video. */
class VideoPraisedMessage

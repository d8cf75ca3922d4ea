package com.eltator.ivwen.video.ui

/** Names the video module's log tag (its simple name is the tag). */
class VideoLogTag

package com.eltator.ivwen.video.album

import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline

/** The album's timeline as the preview shows it: [nvsTimeline] once the album was made from its template. */
class AlbumTimeline {

    var nvsTimeline: NvsTimeline? = null

    /** Draws the frame at the engine's present position again. */
    fun refresh() {
        val timeline = nvsTimeline ?: return
        val context = NvsStreamingContext.getInstance()
        context.seekTimeline(timeline, context.getTimelineCurrentPosition(timeline), 1, 0)
    }

    /** Shows the frame at [position] (microseconds). */
    fun seekTimeline(position: Long, flags: Int) {
        val timeline = nvsTimeline ?: return
        NvsStreamingContext.getInstance().seekTimeline(timeline, position, 1, flags)
    }
}

/** One layer of the album (its template, its music, its photos, the preview) over the album's timeline. */
class AlbumTrack(val timeline: AlbumTimeline) {

    /** Makes the layer's frame ready: the timeline's present frame is drawn again. */
    fun prepare() = timeline.refresh()

    /** Plays the album from the engine's present position to its end. */
    fun start() {
        val timeline = timeline.nvsTimeline ?: return
        val context = NvsStreamingContext.getInstance()
        context.playbackTimeline(timeline, context.getTimelineCurrentPosition(timeline), -1L, 1, false, 0)
    }
}

/** The engine as the preview's seek bar drives it: where it last showed the album. */
class AlbumStream(private val context: NvsStreamingContext) {

    var currentStreamPosition = 0L
        private set

    fun seekTimeline(timeline: AlbumTimeline, position: Long, flags: Int) {
        timeline.nvsTimeline?.let { context.seekTimeline(it, position, 1, flags) }
        currentStreamPosition = position
    }
}

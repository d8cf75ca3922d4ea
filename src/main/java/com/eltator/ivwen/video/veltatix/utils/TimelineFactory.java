package com.eltator.ivwen.video.veltatix.utils;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;

/**
 * Builds the timelines the short video screens compose on: the given picture size (square pixels),
 * 25 fps, 44.1 kHz stereo sound, as the album helper builds its own.
 */
public class TimelineFactory {

    public static NvsTimeline createTimeline(NvsStreamingContext streamingContext, NvsVideoResolution videoResolution) {
        videoResolution.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        return streamingContext.createTimeline(videoResolution, new NvsRational(25, 1), audioResolution);
    }

    /** Removes every animated sticker from the timeline. */
    public static void clearAnimatedStickers(NvsTimeline timeline) {
        NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker();
        while (sticker != null) {
            sticker = timeline.removeAnimatedSticker(sticker);
        }
    }
}

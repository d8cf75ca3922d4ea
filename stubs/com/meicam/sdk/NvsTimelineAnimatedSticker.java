// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** An animated sticker laid over a timeline. */
public class NvsTimelineAnimatedSticker {
}

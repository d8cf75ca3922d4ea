// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** An effect laid over a stretch of a timeline or track. */
public class NvsTimelineVideoFx extends NvsFx {
}

// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** A transition between two clips of a track. */
public class NvsVideoTransition {
}

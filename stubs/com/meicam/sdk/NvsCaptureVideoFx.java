// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** An effect on the camera preview: a built-in one by name, or a package one by id (no built-in name). */
public class NvsCaptureVideoFx {
    private final String builtinName;

    NvsCaptureVideoFx(String builtinName) { this.builtinName = builtinName; }

    public String getBuiltinCaptureVideoFxName() { return builtinName; }
}

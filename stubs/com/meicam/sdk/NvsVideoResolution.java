// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}

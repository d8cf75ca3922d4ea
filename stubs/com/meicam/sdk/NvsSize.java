// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

public class NvsSize {
    public int width;
    public int height;

    public NvsSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}

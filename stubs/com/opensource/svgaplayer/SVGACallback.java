// Stands in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven Central): the player's callbacks.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

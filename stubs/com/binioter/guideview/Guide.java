// Stands in for GuideView's Guide (com.binioter:guideview, not served by Maven Central): a guide overlay shown
// over a screen. Nothing in this build shows one, so dismissing it does nothing.
package com.binioter.guideview;

public class Guide {
    /** Removes the guide overlay from the screen. */
    public void dismiss() {
    }
}

package com.umeng.apm.monitor;

/**
 * Told when the picture of a preview page is tapped (the page then shows or hides its bars).
 */
public interface PreviewListener {
    void onPreviewTap();
}

package com.umeng.apm.monitor;

/** Told when a picture of the preview pager ({@link PickerPreviewPagerAdapter}) is tapped. */
public interface PreviewPageTapListener {
    void d();
}

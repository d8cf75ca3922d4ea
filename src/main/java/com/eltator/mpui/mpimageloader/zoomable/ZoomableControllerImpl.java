package com.eltator.mpui.mpimageloader.zoomable;

import android.content.Context;

/** The zoomable view's controller, whose scale can also be set from code. */
public class ZoomableControllerImpl extends TransformZoomableController {

    public ZoomableControllerImpl(Context context) {
        super(context);
    }

    public float getScale() {
        return getCurrentScale();
    }

    /** Scales the image about the view's centre to [scale]. */
    public void setScale(float scale) {
        float factor = scale / getCurrentScale();
        transform.postScale(factor, factor);
        changed();
    }
}

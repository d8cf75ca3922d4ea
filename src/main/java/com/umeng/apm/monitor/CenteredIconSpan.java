package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An image span drawn centred on the text line (a "hot" or badge icon before a title); see
 * {@link CenteredImageSpan}.
 */
public class CenteredIconSpan extends CenteredImageSpan {

    public CenteredIconSpan(Drawable drawable) {
        super(drawable);
    }

    public CenteredIconSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}

/*
 * Exposes the drawn pinned header's bounds and adapter position for touch handling.
 */
package com.eltator.mpui.recyclerpinnedheader;

import android.graphics.Rect;

public interface PinnedHeader {
    Rect getHeaderRect();

    int getHeaderPosition();
}

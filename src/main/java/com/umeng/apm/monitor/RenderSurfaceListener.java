package com.umeng.apm.monitor;

import android.view.Surface;

/** What a player's render view tells the player of its surface. */
public interface RenderSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}

package com.umeng.apm.monitor;

import android.view.View;

/**
 * Told when the full-screen lock button of a video player is tapped, with the new lock state.
 */
public interface PlayerLockClickListener {
    void a(View view, boolean locked);
}

package com.umeng.apm.monitor;

/**
 * A toast being built (see {@link ToastBuilder}): a(mode) and a(gravity, x, y) set it up, a() shows
 * it.
 */
public interface ChainedToast {
    ChainedToast a(int mode);

    ChainedToast a(int gravity, int xOffset, int yOffset);

    void a();
}

/*
 * Chainable builder that sets mode and gravity before showing a toast.
 */
package com.umeng.apm.monitor;

public interface ToastBuilder {
    ToastBuilder setMode(int res);
    ToastBuilder setGravity(int gravity, int xOffset, int yOffset);
    void show();
    void showError();
}

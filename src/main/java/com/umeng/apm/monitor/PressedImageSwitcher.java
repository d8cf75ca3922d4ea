package com.umeng.apm.monitor;

import android.widget.ImageView;

/** ImageResourceSwitcher under the short names that its callers use: b() shows the pressed image, a() the normal one. */
public class PressedImageSwitcher extends ImageResourceSwitcher {

    public PressedImageSwitcher(int pressedResId, int normalResId, ImageView imageView) {
        super(pressedResId, normalResId, imageView);
    }

    public void a() {
        showFirst();
    }

    public void b() {
        showSecond();
    }
}

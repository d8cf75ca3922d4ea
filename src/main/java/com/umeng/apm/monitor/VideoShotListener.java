package com.umeng.apm.monitor;

import android.graphics.Bitmap;

/** Gets the picture a render view shot of its video. */
public interface VideoShotListener {
    void a(Bitmap bitmap);
}

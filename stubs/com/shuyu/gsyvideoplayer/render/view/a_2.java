// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): a render view of a player, under the name its caller uses (IGSYRenderView).
package com.shuyu.gsyvideoplayer.render.view;

import android.graphics.Bitmap;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.umeng.apm.monitor.VideoShotListener;
import com.umeng.apm.monitor.PlayerGLRenderer;

import java.io.File;

public interface a_2 {
    /** The current picture, for a cover. */
    Bitmap a();

    /** Shoots the current picture. */
    void a(VideoShotListener bitmapCallback, boolean fullPauseBitmap);

    /** Saves the current picture to a file. */
    void a(File file, boolean fullPauseBitmap, GSYVideoShotSaveListener saveCallback);

    /** Rendering resumes. */
    void c();

    void setRenderMode(int mode);

    void setGLRenderer(PlayerGLRenderer renderer);

    void setGLMVPMatrix(float[] matrix);

    void setGLEffectFilter(GSYVideoGLView.ShaderInterface filter);

    View getRenderView();
}

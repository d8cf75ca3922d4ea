package com.umeng.apm.monitor;

import android.content.Context;
import android.view.ViewGroup;

import com.eltator.ivwen.customvideo.CustomGSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.a_2;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/** Holds a player's render view (b) and puts it into the player's surface container. */
public class RenderViewHolder {
    protected a_2 b;

    /** By default a texture render view sized by the global show type. */
    public void a(Context context, ViewGroup textureViewContainer, int rotate, RenderSurfaceListener surfaceListener,
                  MeasureHelper.MeasureFormVideoParamsListener videoParamsListener, GSYVideoGLView.ShaderInterface effect,
                  float[] transform, PlayerGLRenderer customRender, int mode) {
        b = CustomGSYTextureView.create(context, textureViewContainer, rotate, surfaceListener, videoParamsListener, -1);
    }
}

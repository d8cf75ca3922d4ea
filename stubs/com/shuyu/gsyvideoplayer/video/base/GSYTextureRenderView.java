// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the surface a video is drawn on (a render view put into the surface container).
package com.shuyu.gsyvideoplayer.video.base;

import android.view.View;
import android.view.TextureView;
import android.graphics.Bitmap;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import com.umeng.apm.monitor.RenderViewHolder;
import com.umeng.apm.monitor.PlayerGLRenderer;
import com.umeng.apm.monitor.RenderSurfaceListener;

public abstract class GSYTextureRenderView extends FrameLayout implements RenderSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener {
    protected Surface mSurface;
    protected ViewGroup mTextureViewContainer;
    protected RenderViewHolder mTextureView;
    protected GSYVideoGLView.ShaderInterface mEffectFilter;
    protected PlayerGLRenderer mRenderer;
    protected float[] mMatrixGL;
    protected int mRotate;
    protected int mMode;

    public GSYTextureRenderView(Context context) {
        super(context);
    }

    public GSYTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYTextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts a new render view into the surface container (nothing without a container). */
    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        mTextureView = new RenderViewHolder();
        mTextureView.a(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        return true;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
    }

    protected Bitmap mFullPauseBitmap;

    /** Keeps the current picture as the cover shown while paused. */
    protected void initCover() {
        View view = mTextureViewContainer == null || mTextureViewContainer.getChildCount() == 0 ? null : mTextureViewContainer.getChildAt(0);
        mFullPauseBitmap = view instanceof TextureView ? ((TextureView) view).getBitmap() : null;
    }
}

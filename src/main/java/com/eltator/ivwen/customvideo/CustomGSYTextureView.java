/*
 * Renders video into a TextureView and fits it to the player's render-view contract. onMeasure
 * hands the parent's specs and the view's rotation to a VideoSizeMeasurer, which reads the video
 * size and sample aspect ratio back through this view's getters, and those getters forward to the
 * listener set by setVideoParamsListener. Surface texture callbacks reach a RenderSurfaceListener
 * as a Surface that wraps the texture. In MediaCodec texture mode that texture is kept across
 * detach and reattach, and create() builds a view and wires it into a parent.
 */
package com.eltator.ivwen.customvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.FileUtils;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import com.umeng.apm.monitor.VideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.umeng.apm.monitor.PlayerGLRenderer;
import com.umeng.apm.monitor.RenderSurfaceListener;

import java.io.File;

public class CustomGSYTextureView extends TextureView implements TextureView.SurfaceTextureListener, com.shuyu.gsyvideoplayer.render.view.a_2, MeasureHelper.MeasureFormVideoParamsListener {
    /**
     * Built in every constructor with this view as both the view and the video-params source, so
     * each measure pass goes through the getters below.
     */
    private VideoSizeMeasurer measureHelper;
    /**
     * Cached only in MediaCodec texture mode: it is set on the first onSurfaceTextureAvailable and
     * put back on later ones.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Surface passed to the listener in every callback; in MediaCodec texture mode it is created
     * once and reused, otherwise each new texture gets a new one.
     */
    private Surface surface;
    /**
     * -1 makes the measurer read GSYVideoType.getShowType() on every pass; only the two-argument
     * constructor sets another value.
     */
    private int showType = -1;
    private RenderSurfaceListener surfaceListener;
    /**
     * While this is null the getters report 0, and the measurer then keeps its last video size, or
     * measures 1x1 if none was ever set.
     */
    private MeasureHelper.MeasureFormVideoParamsListener videoParamsListener;

    public CustomGSYTextureView(Context context) {
        super(context);
        initMeasureHelper();
    }

    public CustomGSYTextureView(Context context, int showType) {
        super(context);
        // Assigned before initMeasureHelper because the measurer copies showType when it is
        // constructed.
        this.showType = showType;
        initMeasureHelper();
    }

    public CustomGSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMeasureHelper();
    }

    private void initMeasureHelper() {
        this.measureHelper = new VideoSizeMeasurer(this, this, showType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rotation is read from the view itself, so a value of 90 or 270 set by create() makes
        // the measurer swap the width and height specs.
        this.measureHelper.onMeasure(widthMeasureSpec, heightMeasureSpec, (int)this.getRotation());
        this.setMeasuredDimension(this.measureHelper.getMeasuredWidth(), this.measureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is cached with a Surface for it. When the view is attached again with
        // a fresh texture, the cached one is restored through setSurfaceTexture, so the listener
        // keeps receiving the same Surface.
        if (GSYVideoType.isMediaCodecTexture()) {
            if (this.surfaceTexture == null) {
                this.surfaceTexture = surfaceTexture;
                this.surface = new Surface(surfaceTexture);
            } else {
                this.setSurfaceTexture(this.surfaceTexture);
            }

            if (this.surfaceListener != null) {
                this.surfaceListener.onSurfaceAvailable(this.surface);
            }
        } else {
            this.surface = new Surface(surfaceTexture);
            if (this.surfaceListener != null) {
                this.surfaceListener.onSurfaceAvailable(this.surface);
            }
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceSizeChanged(this.surface, width, height);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceDestroyed(this.surface);
        }

        // MediaCodec 纹理模式下保留已缓存的 SurfaceTexture，不交由系统释放
        return !GSYVideoType.isMediaCodecTexture() || this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceUpdated(this.surface);
        }

    }

    public RenderSurfaceListener getIGSYSurfaceListener() {
        return this.surfaceListener;
    }

    /**
     * Registering this view as its own SurfaceTextureListener is what turns the callbacks above
     * on, and create() does this before attaching the view.
     */
    public void setIGSYSurfaceListener(RenderSurfaceListener surfaceListener) {
        this.setSurfaceTextureListener(this);
        this.surfaceListener = surfaceListener;
    }

    public int getSizeH() {
        return this.getHeight();
    }

    public int getSizeW() {
        return this.getWidth();
    }

    /**
     * Captures the current frame in RGB_565 at the view's present size; Bitmap.createBitmap throws
     * when the width or height is 0, so the view must be laid out first.
     */
    @Override
    public Bitmap a() {
        return this.getBitmap(Bitmap.createBitmap(this.getSizeW(), this.getSizeH(), Bitmap.Config.RGB_565));
    }

    public Bitmap getScreenBitmap() {
        return this.getBitmap(Bitmap.createBitmap(this.getSizeW(), this.getSizeH(), Bitmap.Config.ARGB_8888));
    }

    /**
     * True picks the ARGB_8888 capture and false the RGB_565 one; the callback runs synchronously
     * on the calling thread.
     */
    @Override
    public void a(VideoShotListener bitmapCallback, boolean mFullPauseBitmap) {
        if (mFullPauseBitmap) {
            bitmapCallback.a(this.getScreenBitmap());
        } else {
            bitmapCallback.a(this.a());
        }

    }

    /**
     * Captures the same way, then writes the bitmap with FileUtils.saveBitmap and reports true. It
     * reports false without writing when TextureView.getBitmap returned null because no surface
     * texture was available.
     */
    @Override
    public void a(final File file, boolean mFullPauseBitmap, final GSYVideoShotSaveListener saveCallback) {
        final VideoShotListener bitmapCallback = new VideoShotListener() {
            @Override
            public void a(Bitmap bitmap) {
                if (bitmap == null) {
                    saveCallback.result(false, file);
                } else {
                    FileUtils.saveBitmap(bitmap, file);
                    saveCallback.result(true, file);
                }

            }
        };
        if (mFullPauseBitmap) {
            bitmapCallback.a(this.getScreenBitmap());
        } else {
            bitmapCallback.a(this.a());
        }

    }

    /**
     * This method and the GL and render-mode setters below only log here.
     */
    @Override
    public void c() {
        Debuger.printfLog(this.getClass().getSimpleName() + " not support onRenderResume now");
    }

    @Override
    public void setRenderMode(int mode) {
        Debuger.printfLog(this.getClass().getSimpleName() + " not support setRenderMode now");
    }

    public void setRenderTransform(Matrix transform) {
        this.setTransform(transform);
    }

    @Override
    public void setGLRenderer(PlayerGLRenderer renderer) {
        Debuger.printfLog(this.getClass().getSimpleName() + " not support setGLRenderer now");
    }

    @Override
    public void setGLMVPMatrix(float[] MVPMatrix) {
        Debuger.printfLog(this.getClass().getSimpleName() + " not support setGLMVPMatrix now");
    }

    @Override
    public void setGLEffectFilter(GSYVideoGLView.ShaderInterface filter) {
        Debuger.printfLog(this.getClass().getSimpleName() + " not support setGLEffectFilter now");
    }

    public void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener listener) {
        this.videoParamsListener = listener;
    }

    @Override
    public View getRenderView() {
        return this;
    }

    /**
     * VideoSizeMeasurer.onMeasure reads these four getters, and a 0 width or height makes it skip
     * updating the size and the ratio.
     */
    @Override
    public int getCurrentVideoWidth() {
        return this.videoParamsListener != null ? this.videoParamsListener.getCurrentVideoWidth() : 0;
    }

    @Override
    public int getCurrentVideoHeight() {
        return this.videoParamsListener != null ? this.videoParamsListener.getCurrentVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return this.videoParamsListener != null ? this.videoParamsListener.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return this.videoParamsListener != null ? this.videoParamsListener.getVideoSarDen() : 0;
    }

    /**
     * The parent is emptied first, and both listeners and the rotation are set before
     * CustomRenderView.addToParentWrapper attaches the view, so the first surface callback and
     * measure pass already see them.
     */
    public static CustomGSYTextureView create(Context context, ViewGroup parent, int rotate, RenderSurfaceListener surfaceListener, MeasureHelper.MeasureFormVideoParamsListener videoParamsListener, int showType) {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }

        CustomGSYTextureView renderView = new CustomGSYTextureView(context, showType);
        renderView.setIGSYSurfaceListener(surfaceListener);
        renderView.setVideoParamsListener(videoParamsListener);
        renderView.setRotation((float)rotate);
        CustomRenderView.addToParentWrapper(parent, renderView, showType);
        return renderView;
    }
}

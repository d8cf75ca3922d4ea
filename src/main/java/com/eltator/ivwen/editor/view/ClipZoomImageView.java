/*
 * Shows an image under a fixed crop frame centered in the view and dims everything outside the
 * frame. The user can pan with one finger, pinch-zoom between fitScale and maxScale, and
 * double-tap to animate between fitScale and doubleTapScale. All gestures edit one shared
 * imageMatrix. After each change, constrainImageBounds pulls the image back to cover the frame on
 * any axis where it is large enough, applies the matrix and reports the framed region in image
 * pixels to the CropListener. The first fit runs on the first global layout that finds a drawable,
 * or at once in setClipBitmap, and it sets the scale limits, so setCropRatio and setOnce must be
 * called before it.
 */
package com.eltator.ivwen.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.eltator.ivwen.mptools.DensityUtils;

/**
 * <p/>
 * <p/>
 * Gestures：
 * <p/>
 * <p/>
 * double tap scale zoom image
 * <p/>
 * <p/>
 * moved
 * <p/>
 * <p/>
 * scaling (1x - 4x)
 */

public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Saved position in the form "WxHaDXaDY", for example "800x600a10a20": the size the image was
     * fitted at and the crop's top-left offset in image pixels; fitImageToCrop parses it once.
     */
    private String ratioSpec = "";
    private static final String TAG = ClipZoomImageView.class.getSimpleName();
    /**
     * Static, so every instance shares it, and the latest fitImageToCrop on any instance sets it
     * to 4 x fitScale.
     */
    public static float maxScale = 4.0f;
    private float fitScale = 1.0f;
    private int cropWidth;
    /**
     * The default is in dp and is converted to px in the constructor; setVerticalHeightValue
     * stores px as given.
     */
    private int cropHeight = 190;
    private int borderWidth = 2;//设置边框宽度
    private int borderColor = Color.parseColor("#FFFFFF");//设置边框颜色
    private int horizontalMargin;//裁剪框左右边距
    private int verticalMargin;//裁剪框上下边距
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private int imageHeight;//原始图片高度
    private int imageWidth;//原始图片宽度
    private boolean isFirstLayout = true;//第一次加载图片标记
    private boolean isAnimating;
    /**
     * Scratch array for getScale; setClipBitmap replaces it along with imageMatrix.
     */
    private float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    private Matrix imageMatrix = new Matrix();
    private float lastCenterX;
    private float lastCenterY;
    // 记录上一次多点触控的数量
    private int lastPointerCount;
    /**
     * True once a one-finger move passes touchSlop; reset whenever the pointer count changes.
     */
    private boolean isTranslating;
    private int touchSlop;
    private CropListener cropListener;

    /**
     * Only read during the next fitImageToCrop, and setClipBitmap clears it first.
     */
    public void setOnce(String ratio) {
        ratioSpec = ratio;
    }

    /**
     * A zero in either value keeps the fixed cropHeight.
     */
    public void setCropRatio(int w, int h) {
        ratioWidth = w;
        ratioHeight = h;
    }

    /**
     * Static like maxScale; fitImageToCrop sets it to 2 x fitScale for all instances.
     */
    private static float doubleTapScale = 2.0f;// 双击放大达到的目标大小

    /**
     * Fits immediately using the current view size, so call it after layout. It also marks the
     * first layout as done so onGlobalLayout does not fit again. The fresh matrix drops any
     * previous pan and zoom.
     */
    public void setClipBitmap(Bitmap clipBitmap) {
        ratioSpec = "";
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageBitmap(clipBitmap);
        imageWidth = clipBitmap.getWidth();
        imageHeight = clipBitmap.getHeight();
        fitImageToCrop();
        isFirstLayout = false;
    }

    /**
     * 设置裁剪区高度
     */
    public void setVerticalHeightValue(int height) {
        // Read by onDraw and fitImageToCrop, so the new height takes effect on the next draw or
        // fit.
        cropHeight = height;
    }

    // 双击手势
    private GestureDetector gestureDetector;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type lets setImageMatrix control placement.
        super.setScaleType(ScaleType.MATRIX);


        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            // 双击屏幕事件
            public boolean onDoubleTap(MotionEvent e) {
                // Ignored while a ZoomAnimator is running, so zoom animations never stack.
                if (isAnimating) return true;
                float x = e.getX();
                float y = e.getY();
                // Below doubleTapScale it zooms in to that scale, otherwise back out to fitScale,
                // both around the tap point.
                if (getScale() < doubleTapScale) {
                    postDelayed(new ZoomAnimator(doubleTapScale, x, y), 16);
                    isAnimating = true;
                } else {
                    // 缩小到初始值
                    postDelayed(new ZoomAnimator(fitScale, x, y), 16);
                    isAnimating = true;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.setOnTouchListener(this);

        // Converted from dp to px once, here.
        horizontalMargin = DensityUtils.dp2px(horizontalMargin, context);
        borderWidth = DensityUtils.dp2px(borderWidth, context);
        cropHeight = DensityUtils.dp2px(cropHeight, context);

        overlayPaint = new Paint();

        overlayPaint.setAntiAlias(true);
    }

    private Paint overlayPaint = null;

    /**
     * 绘制裁剪框外的遮罩和边框
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed every frame, so verticalMargin follows the current size and cropHeight;
        // constrainImageBounds and onTouch read the last drawn value.
        cropWidth = getWidth() - horizontalMargin * 2;
        verticalMargin = (getHeight() - cropHeight) / 2;

        overlayPaint.setColor(Color.parseColor("#aa000000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        // Four dark bands cover the left, right, top and bottom of the frame, then the border is
        // stroked on the frame itself.
        canvas.drawRect(0, 0, horizontalMargin, getHeight(), overlayPaint);
        canvas.drawRect(getWidth() - horizontalMargin, 0, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(horizontalMargin, 0, getWidth() - horizontalMargin, verticalMargin, overlayPaint);
        canvas.drawRect(horizontalMargin, getHeight() - verticalMargin, getWidth() - horizontalMargin, getHeight(), overlayPaint);


        overlayPaint.setColor(borderColor);
        overlayPaint.setStrokeWidth(borderWidth);
        overlayPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalMargin, verticalMargin, getWidth() - horizontalMargin, getHeight() - verticalMargin, overlayPaint);


    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Without a drawable there is nothing to scale, but the gesture is still consumed.
        if (getDrawable() == null)
            return true;

        /**
         * 缩放的范围控制
         */
        if ((scale < maxScale && scaleFactor > 1.0f)
                || (scale > fitScale && scaleFactor < 1.0f)) {
            /**
             * 最小值最大值判断
             */
            if (scaleFactor * scale < fitScale) {
                // Zooming out past fitScale is clamped to exactly fitScale.
                scaleFactor = fitScale / scale;
            }
            // Zooming in is clamped the same way. At scale 3.8 with maxScale 4, a factor of 1.1
            // would give 4.18, so it becomes 4/3.8, about 1.053.
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            /**
             * 设置缩放比例
             */
            imageMatrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            // Scaling around the focus point can open gaps at the frame, so the bounds are
            // corrected right after.
            constrainImageBounds();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    private RectF getMatrixRectF() {
        // The intrinsic bounds mapped through imageMatrix give the image's current rectangle in
        // view pixels; the rectangle is empty when there is no drawable.
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the pan logic runs.
        gestureDetector.onTouchEvent(event);
        // 缩放手势交给mScaleGestureDetector处理
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        // The focus is the mean position of all pointers.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // 计算多点触控的焦点
        x /= pointerCount;
        y /= pointerCount;
        // 当前的触控点数和前一次的触控点数不一致
        if (pointerCount != lastPointerCount) {
            // Resetting the last focus when the pointer count changes keeps the image from jumping
            // when a finger is added or lifted.
            isTranslating = false;
            lastCenterX = x;
            lastCenterY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //单点拖动
                if (event.getPointerCount() == 1) {
                    float dx = x - lastCenterX;
                    float dy = y - lastCenterY;
                    if (!isTranslating) {
                        // 判断手指是否真正发生拖动
                        isTranslating = isBeyondTouchSlop(dx, dy);
                    }
                    if (isTranslating) {
                        if (getDrawable() != null) {
                            RectF rectF = getMatrixRectF();
                            // 如果宽度小于等于裁剪框宽度，不允许水平拖动
                            if (rectF.width() <= getWidth() - horizontalMargin * 2) {
                                dx = 0;
                            }
                            // 如果高度小于等于裁剪框高度，不允许竖直拖动
                            if (rectF.height() <= getHeight() - verticalMargin * 2) {
                                dy = 0;
                            }
                            // 调整拖动，使拖动的图片边框不能离开裁剪边框的空白
                            imageMatrix.postTranslate(dx, dy);
                            // 检查边界
                            constrainImageBounds();
                        }
                    }
                    // The last focus advances on every single-finger move, even before the slop is
                    // passed, so the slop is measured between consecutive events.
                    lastCenterX = x;
                    lastCenterY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zero makes the first event of the next gesture reset the last focus.
                lastPointerCount = 0;
                break;
        }
        // Always consumes, so the later events of the gesture keep arriving.
        return true;
    }

    // 检查边界
    private void constrainImageBounds() {

        // Each axis is corrected only when the image is at least as large as the frame on that
        // axis. A gap at the left or top is closed by shifting toward it, and a gap at the right
        // or bottom by shifting the other way; if both hold, the second check wins.
        RectF rectF = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        // 缩放后图片的宽度大于等于裁剪框的宽度
        if (rectF.width() >= width - horizontalMargin * 2) {
            if (rectF.left > horizontalMargin) {
                deltaX = -rectF.left + horizontalMargin;
            }
            if (rectF.right < width - horizontalMargin) {
                deltaX = width - horizontalMargin - rectF.right;
            }
        }

        if (rectF.height() >= height - verticalMargin * 2) {
            if (rectF.top > verticalMargin) {
                deltaY = -rectF.top + verticalMargin;
            }
            if (rectF.bottom < height - verticalMargin) {
                deltaY = height - verticalMargin - rectF.bottom;
            }
        }


        // 调整位置，使图片边缘不离开裁剪框
        imageMatrix.postTranslate(deltaX, deltaY);

        //检查完边界之后设置当前的矩阵
        setImageMatrix(imageMatrix);
        // The crop is reported in image pixels: the frame corner's offset into the image divided
        // by the scale, snapped to 0 below 1 px. At scale 2, with the image's left edge 300 px
        // left of the frame, x = 150, and a 600 px wide frame gives a width of 300.
        RectF zzRect = getMatrixRectF();
        if (cropListener != null) {
            cropListener.onCropChanged(Math.abs((zzRect.left - horizontalMargin) / getScale()) < 1f ? 0 : Math.abs((zzRect.left - horizontalMargin) / getScale()),
                    Math.abs((zzRect.top - verticalMargin) / getScale()) < 1f ? 0 : Math.abs((zzRect.top - verticalMargin) / getScale()),
                    (width - horizontalMargin * 2) / getScale(),
                    (height - verticalMargin * 2) / getScale());
        }
    }

    /**
     * 获得当前的缩放比例
     */
    public final float getScale() {
        // Every postScale in this class is uniform, so the X scale stands for both axes.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is registered only
        // while the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        // Runs only until the first layout that has a drawable; without one it returns and waits
        // for the next layout.
        if (isFirstLayout) {
            // 获得图片以及位置、大小信息
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            // 获得初始图片宽高
            imageWidth = d.getIntrinsicWidth();
            imageHeight = d.getIntrinsicHeight();
            fitImageToCrop();
            isFirstLayout = false;
        }
    }

    /**
     * 图片缩放至裁剪区域大小
     */
    private void fitImageToCrop() {
        // With a ratio set, cropHeight follows the width, and the integer division happens first:
        // a width of 1000 px at 16:9 gives 1000/16*9 = 558.
        cropWidth = getWidth() - horizontalMargin * 2;
        if (ratioWidth != 0 && ratioHeight != 0) {
            cropHeight = cropWidth / ratioWidth * ratioHeight;
            // If the frame would be taller than the view height minus 150 dp, horizontalMargin is
            // set from half the excess converted to width, which shrinks the frame. Width 1080, a
            // limit of 1470 and ratio 1:2 give cropHeight 2160, excess 690, margin 690/2/2*1 =
            // 172, and then a 736 x 1472 frame.
            if (cropHeight > (getHeight() - DensityUtils.dp2px(150f, getContext()))) {
                horizontalMargin = (cropHeight - (getHeight() - DensityUtils.dp2px(150f, getContext()))) / 2 / ratioHeight * ratioWidth;
                cropWidth = getWidth() - horizontalMargin * 2;
                cropHeight = cropWidth / ratioWidth * ratioHeight;
            }
        }

        verticalMargin = (getHeight() - cropHeight) / 2;
        //计算原图缩放到裁剪区域大小比例
        int w = getWidth();
        int h = getHeight();
        int cropW = getWidth() - horizontalMargin * 2;
        int cropH = getHeight() - verticalMargin * 2;
        float scale = 1.0f;
        // Picks a scale that makes the image cover the frame. If one side is short, that side is
        // scaled up to the frame; if both are short or both are long, the larger of the two ratios
        // is used. A 4000 x 1000 image in a 1000 x 500 frame takes max(0.25, 0.5) = 0.5 and
        // becomes 2000 x 500. If no case matches, the scale stays 1.0.
        if (imageWidth < cropW && imageHeight > cropH) {
            scale = cropW * 1.0f / imageWidth;
        }
        if (imageHeight < cropH && imageWidth > cropW) {
            scale = cropH * 1.0f / imageHeight;
        }
        if (imageWidth < cropW && imageHeight < cropH) {
            float scaleW = cropW * 1.0f / imageWidth;
            float scaleH = cropH * 1.0f / imageHeight;
            scale = Math.max(scaleW, scaleH);
        }
        if (imageWidth > cropW && imageHeight > cropH) {
            float scaleW = cropW * 1.0f / imageWidth;
            float scaleH = cropH * 1.0f / imageHeight;
            scale = Math.max(scaleW, scaleH);
        }
        // The fit scale also sets the static zoom limits at 2x and 4x of itself.
        fitScale = scale;
        doubleTapScale = fitScale * 2;
        maxScale = fitScale * 4;

        //恢复之前保存的裁剪位置
        if (!TextUtils.isEmpty(ratioSpec)) {
            // Restores the saved position. The saved width and height pick a scale by the same
            // rules, and the image is scaled around the origin and moved so that the saved offset
            // (dx, dy) lands on the frame's top-left corner.
            String[] sa = ratioSpec.split("a");
            float dx = Float.parseFloat(sa[1]);
            float dy = Float.parseFloat(sa[2]);
            String[] sa2 = sa[0].split("x");
            float width = Float.parseFloat(sa2[0]);
            float height = Float.parseFloat(sa2[1]);
            float oscale = 1.0f;
            if (width < cropW && height > cropH) {
                oscale = cropW * 1.0f / width;
            }
            if (height < cropH && width > cropW) {
                oscale = cropH * 1.0f / height;
            }
            if (width < cropW && height < cropH) {
                float scaleW = cropW * 1.0f / width;
                float scaleH = cropH * 1.0f / height;
                oscale = Math.max(scaleW, scaleH);
            }
            if (width > cropW && height > cropH) {
                float scaleW = cropW * 1.0f / width;
                float scaleH = cropH * 1.0f / height;
                oscale = Math.max(scaleW, scaleH);
            }
            imageMatrix.postScale(oscale, oscale, 0, 0);//缩放到宽度合适位置
            imageMatrix.postTranslate(-dx * oscale + horizontalMargin, -dy * oscale + verticalMargin);
            //大概调成恢复之前的界面
            setImageMatrix(imageMatrix);
        } else {
            //调整图片位置和大小比例
            imageMatrix.postTranslate((w - imageWidth) / 2, (h - imageHeight) / 2);
            imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(imageMatrix);
        }

        // Reports the initial crop with the same formula as constrainImageBounds.
        RectF zzRect = getMatrixRectF();
        if (cropListener != null) {
            cropListener.onCropChanged(Math.abs((zzRect.left - horizontalMargin) / getScale()) < 1f ? 0 : Math.abs((zzRect.left - horizontalMargin) / getScale()),
                    Math.abs((zzRect.top - verticalMargin) / getScale()) < 1f ? 0 : Math.abs((zzRect.top - verticalMargin) / getScale()),
                    (w - horizontalMargin * 2) / getScale(),
                    (h - verticalMargin * 2) / getScale());
        }
    }

    /**
     * 用来判断手指是否真正在进行拖动
     */
    private boolean isBeyondTouchSlop(float dx, float dy) {
        // Euclidean distance, compared inclusively: a step of (3, 4) is 5 px and passes a slop of
        // 5.
        float dxx = dx * dx;
        float dyy = dy * dy;
        double distance = Math.sqrt(dxx + dyy);
        return distance >= touchSlop;
    }



    /**
     * 实现缩放的变化趋势
     *
     */
    private class ZoomAnimator implements Runnable {
        private float targetScale;//目标范围
        private float focusX;//聚焦点
        private float focusY;//聚焦点
        //定义放大，缩小的系数
        private float scaleStep;//放大，缩小的系数

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            if (getScale() < targetScale) {
                // A fixed 7% step per frame toward the target.
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            // 特别大的时候缩小，特别小的时候放大
            imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            // Bounds are corrected on every frame, so zooming around the focus point never leaves
            // a gap at the frame.
            constrainImageBounds();
            // 得到当前的缩放值
            float currentScale = getScale();
            // 尚未达到目标缩放值
            if (scaleStep > 1.0f && currentScale < targetScale
                    || scaleStep < 1.0f && targetScale < currentScale) {
                // 继续缩放
                postDelayed(this, 16);
            } else {
                // 修正到事先预定的缩放值
                float deltaScale = targetScale / currentScale;
                // The last step overshoots, and this corrects it by target/current. From 1.0 to
                // 2.0 the 11th step reaches about 2.105, so the image is scaled by about 0.950.
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainImageBounds();
                // Clears the flag that blocks further double taps.
                isAnimating = false;
            }
        }

    }

    public interface CropListener {
        /**
         * Values are in the drawable's pixel units: the frame corner's offset and the frame size,
         * each divided by the current scale.
         */
        void onCropChanged(float x, float y, float width, float height);
    }

    public void setCropListener(CropListener listener) {
        this.cropListener = listener;
    }

}

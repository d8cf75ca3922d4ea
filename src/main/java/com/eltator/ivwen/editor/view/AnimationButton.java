/*
 * Draws a rounded pill with a leading arrow bitmap and a centered label, and plays a one-shot
 * animation that slides the pill's left edge right until only a circle around the arrow remains,
 * while the label fades out. Sizes and both animators are rebuilt in onSizeChanged, and onDraw
 * reads the shared slideOffset that the slide animator updates. The view can also be dragged
 * inside a region measured from its parent on each ACTION_DOWN, and it snaps to the nearer side on
 * release. A touch that never moves 2 px between events goes to the click listener instead. The
 * listener is told about clicks and about the end of the whole animation set.
 */
package com.eltator.ivwen.editor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.eltator.ivwen.editor.R;
import com.eltator.ivwen.mptools.DensityUtils;
import com.yanyusong.y_divideritemdecoration.Dp2Px;

public class AnimationButton extends View {

    /*============================ Fields ================================*/
    private int bgColor = 0xFFBC7D53;
    private Paint bgPaint;
    private Paint textPaint;
    private String label = "浏览下一篇";
    private int duration = 300;
    private int secondaryDuration = 300;
    private Rect textBounds = new Rect();
    /**
     * Replaced in setupAnimators on every size change, and the listeners are copied over, so the
     * end listener added in the constructor survives.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private int cornerRadius;
    private int innerWidth;
    private int innerHeight;
    private boolean drawOutline = false;
    private Paint strokePaint;
    private RectF bounds = new RectF();
    private Path outlinePath = new Path();
    private AnimationButtonListener listener;
    /**
     * How far the pill's left edge travels, w - h, so that the pill ends as a circle; set in
     * onSizeChanged.
     */
    private int slideDistance;
    /**
     * Current value of the slide animator, read by drawBackground to move the pill's left edge and
     * the arrow; it stays 0 until the animation runs.
     */
    private int slideOffset;

    private ValueAnimator offsetAnimator;
    private ValueAnimator slideAnimator;
    Bitmap arrowBitmap = null;
    Paint bitmapPaint = null;
    int bitmapHeight = 0;
    int bitmapWidth = 0;

    private final String TAG = "AttachButton";
    private float touchStartX, touchStartY;
    // 用于判断拖动按钮时, 是触摸还是拖动
    private boolean isDragging = false;
    /**
     * Drag region in screen pixels, refreshed on each ACTION_DOWN from the parent or from its
     * webview child.
     */
    private int rootWidth = 0;
    private int rootHeight = 0;
    private int rootTopY = 0;
    private boolean snapToEdge = true; // 是否松开手时使按钮靠近边缘, 默认靠近
    private boolean touchEnabled = true;
    /**
     * Set once the slide animator reaches slideDistance; it then changes the drag limits and the
     * snap target, because the visible circle starts at bounds.left inside the view.
     */
    private boolean isAtRightEdge = false;
    private int edgeMargin = 15;
    private int topMargin = 48;
    private int bottomMargin = 58;
    /**
     * Guards startAnimation so the set plays at most once; nothing here resets it.
     */
    private boolean animationStarted = false;

    public void setAnimationButtonListener(AnimationButtonListener listener) {
        this.listener = listener;
    }

    public interface AnimationButtonListener {

        void onAnimationFinished();

        void onAnimationClick();
    }

    /*============================ Constructors ==========================*/
    public AnimationButton(Context context) {
        this(context, null);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        // The click only fires for touches that onTouchEvent hands to super, so drags never
        // trigger it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAnimationClick();
                }
            }
        });

        // setupAnimators copies this listener into every new set, so onAnimationFinished is still
        // delivered after a resize.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Decoded once; its size positions the arrow in drawBackground.
        arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.article_next_arrow);
        bitmapHeight = arrowBitmap.getHeight();
        bitmapWidth = arrowBitmap.getWidth();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(30);
        }


        edgeMargin = Dp2Px.convert(getContext(), 15);
        topMargin = Dp2Px.convert(getContext(), 48) + DensityUtils.getStatusBarHeight(getContext());
        bottomMargin = Dp2Px.convert(getContext(), 58);
        // Software layer so that the shadow layer set on bgPaint is drawn around the rounded
        // rectangle.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /*============================ Override Methods ======================*/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    /*
      Calculate button dimensions.
     */
        // 根据按钮的大小定义背景圆形的大小
        innerWidth = w - 30;
        // A 15 px inset on each side, matched by the +15 offsets in drawBackground, which leaves
        // room for the shadow. Example: w=300, h=100 gives inner 270x70, corner radius 35 and
        // slideDistance 200.
        innerHeight = h - 30;
        cornerRadius = innerHeight / 2;
        slideDistance = w - h;

    /*
      Setup animators.
     */
        setupAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawLabel(canvas);

        if (drawOutline) {
            canvas.drawPath(outlinePath, strokePaint);
        }
    }

    /**
     * Plays only on the first call; later calls do nothing, even after the set has ended.
     */
    public void startAnimation() {
        if (!animationStarted) {
            animationStarted = true;
            animatorSet.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 始终返回true, 以便收到后续的触摸事件
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            float curX = event.getRawX(); // 触摸点在屏幕上的x坐标
            float curY = event.getRawY();// 触摸点在屏幕上的y坐标
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    touchStartX = curX; // 开始触摸的X轴
                    touchStartY = curY; // 开始触摸的Y轴

                    // Recomputes the drag region at every touch start. When webview and
                    // relativeLayout1 are both found, the width comes from the webview and the
                    // height ends up as the on-screen distance from the webview's top to
                    // relativeLayout1's top. Otherwise the parent's measured size is used.
                    // rootTopY is the top of whichever view was measured.
                    ViewGroup parent = (ViewGroup) getParent();
                    int[] coords = new int[2];
                    int[] coords2 = new int[2];
                    if (parent != null) {
                        View webView = parent.findViewById(R.id.webview);
                        View relativeLayout = parent.findViewById(R.id.relativeLayout1);
                        if (webView != null && relativeLayout != null) {
                            webView.getLocationOnScreen(coords);
                            rootHeight = webView.getMeasuredHeight();
                            rootWidth = webView.getMeasuredWidth();
                            relativeLayout.getLocationOnScreen(coords2);
                            rootHeight = coords2[1] - coords[1];
                        } else {
                            parent.getLocationOnScreen(coords);
                            rootHeight = parent.getMeasuredHeight();
                            rootWidth = parent.getMeasuredWidth();
                        }

                        rootTopY = coords[1];

                    }


                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves outside the region are dropped without updating touchStartX/Y, so the
                    // next accepted move applies the whole delta since the last accepted point.
                    if (curX < 0 || curX > rootWidth)
                        break;
                    if (curY < rootTopY + getHeight() / 2 || curY > rootHeight + rootTopY + getHeight()) break;

                    float movedX = curX - touchStartX;
                    float movedY = curY - touchStartY;
                    // 判断是拖动还是触摸
                    if (!isDragging) {
                        // Once a single step is 2 px or more, isDragging stays true until the next
                        // ACTION_DOWN. For example, a step of (1,1) is about 1.41 px and does not
                        // count.
                        double movedLength = Math.sqrt(movedX * movedX + movedY * movedY);
                        if (movedLength < 2) {
                            isDragging = false;
                        } else {
                            isDragging = true;
                        }
                    }
                    // 获取当前按钮的x,y轴
                    float curOffX = getX();
                    float curOffY = getY();

                    // 计算期望移动到的x,y轴
                    float endX = curOffX + movedX;
                    float endY = curOffY + movedY;

                    // 定义边缘最大x/y轴
                    float maxX = rootWidth - getWidth() - edgeMargin;
                    if (touchStartX <= rootWidth / 2 && isAtRightEdge) {
                        maxX = rootWidth - getWidth() + bounds.left - edgeMargin;
                    }
                    // The vertical limit is in parent coordinates, running from 0 to rootHeight
                    // plus half the view's height.
                    float maxY = rootHeight + getHeight() / 2;

                    // 当期望的坐标超出范围, 修正坐标
                    if (endX < -bounds.left + edgeMargin) {
                        endX = -bounds.left + edgeMargin;
                    } else if (endX > maxX) {
                        endX = maxX;
                    }

                    Log.e("tag", "mRootMeasuredHeight is: " + rootHeight + " and mRootTopY is: " + rootTopY
                            + " endY is: " + endY + " maxY is: " + maxY);

                    if (endY < 0) {
                        endY = 0;
                    } else if (endY > maxY) {
                        endY = maxY;
                    }

                    // 更新当前按钮的坐标
                    setX(endX);
                    setY(endY);

                    // Deltas are taken between successive moves, not from the gesture start.
                    touchStartX = curX;
                    touchStartY = curY;
                    break;

                case MotionEvent.ACTION_UP:
                    // 如果不是拖动，直接返回并使用父view的onTouchEvent处理点击事件
                    if (!snapToEdge) break;
                    // Only drags snap. The X target depends on which side of rootWidth/2 the last
                    // move point lies, and Y stays where it was. On the left, a collapsed button
                    // is offset by -bounds.left so that its circle, not the view edge, sits
                    // edgeMargin from the edge.
                    if (isDragging) {
                        if (touchStartX <= rootWidth / 2) { // 放手的按钮在左侧
                            if (!isAtRightEdge) {
                                animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0).start();
                            } else
                                animate().setInterpolator(new BounceInterpolator())
                                        .setDuration(500)
                                        .x(edgeMargin - bounds.left)
                                        .start();

                        } else { // 在右侧
                            animate().setInterpolator(new BounceInterpolator())
                                    .setDuration(500)
                                    .x(rootWidth - getWidth() - edgeMargin)
                                    .start();
                        }
                    }
                    break;
            }
        }

        // 只有小于2个像素的抖动才传递到onClick
        if (isDragging) {
            // Drags are consumed here, so super never sees the ACTION_UP and no click fires;
            // otherwise super handles the pressed state and the click.
            return isDragging;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /*============================ Common Methods ========================*/
    private void setupAnimators() {
        // Listeners from the old set are copied so the end callback persists; the new set plays
        // slideAnimator first, then offsetAnimator.
        AnimatorSet oldSet = animatorSet;
        animatorSet = new AnimatorSet();
        if (oldSet.getListeners() != null) {
            for (Animator.AnimatorListener l : oldSet.getListeners()) {
                animatorSet.addListener(l);
            }
        }
        createOffsetAnimator();
        createSlideAnimator();
        animatorSet.play(offsetAnimator).after(slideAnimator);
    }

    private void createOffsetAnimator() {
        // Runs after the slide for duration ms and only requests a redraw on each frame.
        offsetAnimator = ValueAnimator.ofInt(0, innerHeight / 2);
        offsetAnimator.setDuration(duration);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    private void createSlideAnimator() {
        slideAnimator = ValueAnimator.ofInt(0, slideDistance);
        slideAnimator.setDuration(duration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = (int) animation.getAnimatedValue();
                // The label fades linearly with the slide. With slideDistance 200 and an offset of
                // 100, alpha is 255 - 25500/200 = 128, and it reaches 0 at the end.
                int alpha = 255 - slideOffset * 255 / slideDistance;
                if (alpha >= 0) {
                    textPaint.setAlpha(alpha);
                    invalidate();
                }

                if (!isAtRightEdge) {
                    // 滑动动画结束时, 代表已经到达最右侧
                    if (slideOffset == slideDistance) {
                        isAtRightEdge = true;
                    }
                }

            }
        });
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setStrokeWidth(4);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Dp2Px.convert(getContext(), 14f));
        textPaint.setColor(Color.parseColor("#2F92FF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(10);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);


    }


    private void drawBackground(Canvas canvas) {
        // The pill's left edge follows slideOffset while the right edge stays fixed. With w=300,
        // h=100 the pill shrinks from 15..285 to 215..285, a 70 px circle at radius 35.
        bounds.left = slideOffset + 15;
        bounds.top = 15;
        bounds.right = innerWidth + 15;
        bounds.bottom = this.innerHeight + 15;
        bgPaint.setShadowLayer(10, 1, 1.3f, Color.parseColor("#4D4D515A"));
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint);
        // The arrow is centered in an innerHeight square at the pill's left end and moves with
        // slideOffset.
        canvas.drawBitmap(arrowBitmap, slideOffset + (innerHeight - bitmapWidth) / 2 + 15,
                (innerHeight - bitmapHeight) / 2 + 15, bitmapPaint);
    }

    private void drawLabel(Canvas canvas) {
        textBounds.left = 0;
        textBounds.top = 0;
        textBounds.right = innerWidth;
        textBounds.bottom = innerHeight;
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the text vertically in 0..innerHeight using the font metrics (top is negative),
        // then shifts it down by a quarter of the text height. Because the paint is
        // center-aligned, x = innerWidth/2 + 40 is the label's center.
        int baseline = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        baseline += (fontMetrics.bottom - fontMetrics.top) / 4;
        canvas.drawText(label, textBounds.centerX() + 40, baseline, textPaint);
    }

}

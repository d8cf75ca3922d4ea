/*
 * Works out how large a video render view should be from the parent's MeasureSpecs, the video's
 * pixel size, its sample aspect ratio (SAR), the rotation and a show type. onMeasure pulls fresh
 * values from the params listener, stores them through the setters and runs measureSize. The
 * caller then reads getMeasuredWidth and getMeasuredHeight, which stay 0 until a pass completes.
 */
package com.eltator.ivwen.customvideo;

import android.view.View;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.lang.ref.WeakReference;

/**
 * 当前的视频尺寸按照视图宽高自时缩放，调协因为上层父窗体中的比例
 **/

public final class VideoSizeMeasurer {
    private final MeasureHelper.MeasureFormVideoParamsListener videoParamsListener;
    private int measuredWidth;
    private int measuredHeight;
    private int rotation;
    /**
     * The video size and SAR persist between passes and are replaced only when the listener
     * reports a positive width and height.
     */
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int showType = 0;
    /**
     * -1 means follow GSYVideoType.getShowType() on each pass; any other value is used as given.
     */
    private int requestedShowType = -1;

    private WeakReference<View> viewRef;

    public VideoSizeMeasurer(View view, MeasureHelper.MeasureFormVideoParamsListener listener, int showType) {
        this.videoParamsListener = listener;
        this.viewRef = new WeakReference<>(view);
        requestedShowType = showType;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setSarRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void measureSize(int widthMeasureSpec, int heightMeasureSpec) {
        this.showType = this.requestedShowType == -1 ? GSYVideoType.getShowType() : this.requestedShowType;
        // Until a video size is known, the view measures 1x1 instead of taking the parent's space.
        if (this.videoHeight == 0 || this.videoWidth == 0) {
            this.measuredWidth = 1;
            this.measuredHeight = 1;
            return;
        }
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // 旋转 90/270 度时宽高的测量规格互换
        if (this.rotation == 90 || this.rotation == 270) {
            width = heightMeasureSpec;
            height = widthMeasureSpec;
        }
        // Applies the SAR to the pixel width: 720 px with a SAR of 4:3 gives 4 / 3.0 * 720 = 960,
        // and a zero numerator or denominator leaves the width unscaled.
        int displayWidth = this.videoWidth;
        if (this.sarNum != 0 && this.sarDen != 0) {
            displayWidth = (int) (this.sarNum / (this.sarDen / 1.0d) * displayWidth);
        }

        int w = View.getDefaultSize(displayWidth, width);
        int h = View.getDefaultSize(this.videoHeight, height);
        if (this.showType != -4) {
            if (displayWidth > 0 && this.videoHeight > 0) {
                // The modes compared below are Android's constants: -2147483648 is
                // MeasureSpec.AT_MOST, 1073741824 is MeasureSpec.EXACTLY, and any other mode is
                // UNSPECIFIED.
                int widthSpecMode = View.MeasureSpec.getMode(width);
                width = View.MeasureSpec.getSize(width);
                int heightSpecMode = View.MeasureSpec.getMode(height);
                height = View.MeasureSpec.getSize(height);
                if (widthSpecMode == -2147483648 && heightSpecMode == -2147483648) {
                    float widthSize = width;
                    float heightSize = height;
                    float specAspectRatio = widthSize / heightSize;
                    float displayAspectRatio;
                    // Show types -5, 6, 1 and 2 force a ratio (GSYVideoType.getScreenScaleRatio(),
                    // 2:1, 16:9 and 4:3), which is inverted at 90 or 270 degrees. Any other type
                    // uses the video's own ratio scaled by the SAR.
                    if (this.showType == -5) {
                        displayAspectRatio = GSYVideoType.getScreenScaleRatio();
                        if (this.rotation == 90 || this.rotation == 270) {
                            displayAspectRatio = 1.0F / displayAspectRatio;
                        }
                    } else if (this.showType == 6) {
                        if (this.rotation != 90 && this.rotation != 270) {
                            displayAspectRatio = 2.0F;
                        } else {
                            displayAspectRatio = 0.5F;
                        }
                    } else if (this.showType == 1) {
                        if (this.rotation != 90 && this.rotation != 270) {
                            displayAspectRatio = 16.0F / 9.0F;
                        } else {
                            displayAspectRatio = 9.0F / 16.0F;
                        }
                    } else if (this.showType == 2) {
                        if (this.rotation != 90 && this.rotation != 270) {
                            displayAspectRatio = 4.0F / 3.0F;
                        } else {
                            displayAspectRatio = 3.0F / 4.0F;
                        }
                    } else {
                        displayAspectRatio = (float) this.videoWidth / this.videoHeight;
                        if (this.sarNum > 0 && this.sarDen > 0) {
                            displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
                        }
                    }

                    // True when the target ratio is wider than the box, so for fitting, the width
                    // is the limiting side.
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                    // Type 4 fills rather than fits: a 0.5-ratio video in a 1920x1080 box is not
                    // wider, so its height becomes 1920 / 0.5 = 3840 and overflows the box.
                    if (this.showType == 4) {
                        if (displayAspectRatio > 1.0F || !shouldBeWider) {
                            height = (int) (widthSize / displayAspectRatio);
                        } else {
                            width = (int) (heightSize * displayAspectRatio);
                        }
                    } else if (this.showType != -5 && this.showType != 6 && this.showType != 0
                            && this.showType != 1 && this.showType != 2) {
                        if (shouldBeWider) {
                            width = Math.min(displayWidth, width);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(this.videoHeight, height);
                            width = (int) (height * displayAspectRatio);
                        }
                    } else if (!shouldBeWider) {
                        width = (int) (heightSize * displayAspectRatio);
                    } else {
                        height = (int) (widthSize / displayAspectRatio);
                    }
                } else if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                    int scaledArea = displayWidth * height;
                    if (scaledArea < width * this.videoHeight) {
                        width = scaledArea / this.videoHeight;
                    } else if (scaledArea > width * this.videoHeight) {
                        height = this.videoHeight * width / displayWidth;
                    }
                } else if (widthSpecMode == 1073741824) {
                    int scaledHeight = this.videoHeight * width / displayWidth;
                    if (heightSpecMode != -2147483648 || scaledHeight <= height) {
                        height = scaledHeight;
                    }
                } else if (heightSpecMode == 1073741824) {
                    int scaledWidth = displayWidth * height / this.videoHeight;
                    if (widthSpecMode != -2147483648 || scaledWidth <= width) {
                        width = scaledWidth;
                    }
                } else {
                    // Neither spec exact: start from the video's own size, shrink to an AT_MOST
                    // height, then to an AT_MOST width. For example, 1920x1080 with height at most
                    // 540 and width unspecified gives 960x540.
                    int scaledWidth;
                    if (heightSpecMode == -2147483648 && this.videoHeight > height) {
                        scaledWidth = height * displayWidth / this.videoHeight;
                    } else {
                        height = this.videoHeight;
                        scaledWidth = displayWidth;
                    }

                    if (widthSpecMode == -2147483648 && scaledWidth > width) {
                        height = this.videoHeight * width / displayWidth;
                    } else {
                        width = scaledWidth;
                    }
                }
            } else {
                width = w;
                height = h;
            }
        }
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotation) {
        if (this.videoParamsListener != null) {
            try {
                int w = this.videoParamsListener.getCurrentVideoWidth();
                int h = this.videoParamsListener.getCurrentVideoHeight();
                Debuger.printfLog("videoWidth: " + w + " videoHeight: " + h);
                int sarNum = this.videoParamsListener.getVideoSarNum();
                int sarDen = this.videoParamsListener.getVideoSarDen();
                // A non-positive width or height from the listener keeps the previous size and
                // SAR, while the rotation is refreshed on every pass.
                if (w > 0 && h > 0) {
                    this.setSarRatio(sarNum, sarDen);
                    this.setVideoSize(w, h);
                }

                this.setRotation(rotation);
                this.measureSize(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }
}

/*
 * Shows a full-screen guide that steps through a caller-supplied array of image resources, one
 * image per tap, and dismisses itself after the last image or when the skip or click image is
 * tapped. Callers get an instance from create, call setImages, then call showGuide; setImages
 * comes first because the tap handlers read images and the shared index. The primary branch pairs
 * guideImage with a translucent overlay added to a scroll view that swallows touches, while the
 * secondaryGuide branch uses guideImage1 and dims the activity window instead. Every dismissal
 * restores the window alpha and notifies the optional DismissCallback.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.eltator.mpui.R;

/**
 * 引导浮层
 */
public class GuidePopup extends PopupWindow {
    /**
     * The activity supplies the inflater context, the overlay view and the window whose alpha is
     * changed, and showGuide checks isFinishing on it before showing.
     */
    private final Activity activity;
    private final ImageView guideImage;
    private final ImageView guideImage1;
    private final ImageView clickImage;
    private final ImageView skipImage;
    private final LinearLayout container;
    private final LinearLayout container1;
    /**
     * Called from the dismiss listener, so it fires on every dismissal path: skip image, click
     * image or a tap past the last image.
     */
    private DismissCallback dismissCallback;
    private SkipListener skipListener = null;
    /**
     * Empty by default, so without setImages the first tap on a container goes straight to
     * dismiss.
     */
    private int[] images = new int[0];
    /**
     * Position of the displayed image in images, shared by both tap handlers and only ever
     * incremented.
     */
    private int index = 0;
    private ScrollView scrollView = null;
    /**
     * When true the overlay is inserted before the guide content and the scroll view jumps to the
     * bottom; when false it is appended after the content.
     */
    private boolean addOverlayFirst = false;
    /**
     * Switches showGuide to the second container and image, and to dimming the activity window
     * instead of adding an overlay view.
     */
    private boolean secondaryGuide = false;

    public GuidePopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_guide, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        setBackgroundDrawable(null);
        update();
        setTouchable(true);
        setOutsideTouchable(false);
        // Not focusable, so key events stay with the activity, while touchable keeps taps reaching
        // the popup's views.
        setFocusable(false);
        setAnimationStyle(R.style.popup_window_anim_alpha);
        guideImage = getContentView().findViewById(R.id.iv_guide);
        guideImage1 = getContentView().findViewById(R.id.iv_guide1);
        clickImage = getContentView().findViewById(R.id.iv_click);
        skipImage = getContentView().findViewById(R.id.skip_guide_iv);
        scrollView = getContentView().findViewById(R.id.scrollView);
        container = getContentView().findViewById(R.id.containerLayout);
        container1 = getContentView().findViewById(R.id.containerLayout1);
        // the scroll view only scrolls programmatically
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        skipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Alpha goes back to 1 on every dismissal, even when showGuide never dimmed the window.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (dismissCallback != null) {
                    dismissCallback.onGuideDismissed();
                }
            }
        });
    }

    /**
     * Each call returns a new popup.
     */
    public static GuidePopup create(Activity activity) {
        return new GuidePopup(activity);
    }

    /**
     * Shows images[index], which is the first image on a fresh popup, in both image views so
     * either branch starts on the same picture; an empty array leaves both views as inflated.
     */
    public GuidePopup setImages(int[] images) {
        this.images = images;
        if (images.length > 0) {
            guideImage.setImageResource(images[index]);
            guideImage1.setImageResource(images[index]);
        }
        return this;
    }

    public void showGuide(View parent) {
        if (!secondaryGuide) {
            final View overlay = new View(activity);
            // A fixed 1080-pixel-high view in black at alpha 0xb3 of 0xff, roughly 70 percent
            // opacity.
            overlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1080));
            overlay.setBackgroundColor(Color.argb(0xb3, 0, 0, 0));
            guideImage.setFocusable(true);
            guideImage.setFocusableInTouchMode(true);
            guideImage.requestFocus();
            if (addOverlayFirst) {
                container.addView(overlay, 0);
                // Posted so fullScroll runs after the layout pass that measures the newly inserted
                // overlay; scrolling immediately would use the old content height.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(overlay);
                    }
                });
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with three images: index 0 shows images[1] on the first tap and
                    // images[2] on the second, and the third tap finds 2 > 2 false and dismisses.
                    if (images.length - 1 > index) {
                        guideImage.setImageResource(images[++index]);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images.length - 1 > index) {
                        guideImage1.setImageResource(images[++index]);
                    } else {
                        dismiss();
                    }
                }
            });
        }

        // The click image dismisses only while skipListener is null, its initial value.
        if (skipListener == null) {
            clickImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // When parent is null or the activity is finishing nothing is shown, but the listeners and
        // overlay work set up above has already been done.
        if (parent != null && !activity.isFinishing()) {
            if (secondaryGuide) {
                // Dims the whole activity window to 40 percent opacity behind the popup; the
                // dismiss listener sets it back to 1.
                setWindowAlpha(0.4f);
            }

            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Writes the alpha into the activity window's attributes, so it affects all of the activity's
     * content, not just the popup.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = alpha;
        this.activity.getWindow().setAttributes(params);
    }

    public interface DismissCallback {
        void onGuideDismissed();
    }

    public interface SkipListener {

    }
}

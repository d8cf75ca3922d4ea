package com.umeng.apm.monitor;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A first-use guide over a screen: its pictures are shown one after another on a dimmed layer over
 * the activity; each tap shows the next one and the last tap removes the layer.
 * Use: ImageGuideOverlay.a(activity).a(pictures).a(anchor).
 */
public class ImageGuideOverlay {
    private final Activity activity;
    private int[] images = new int[0];

    private ImageGuideOverlay(Activity activity) {
        this.activity = activity;
    }

    public static ImageGuideOverlay a(Activity activity) {
        return new ImageGuideOverlay(activity);
    }

    /** The guide's pictures (drawable ids), in order. */
    public ImageGuideOverlay a(int[] images) {
        this.images = images == null ? new int[0] : images;
        return this;
    }

    /** Shows the guide once the anchor view is laid out; nothing without pictures. */
    public void a(View anchor) {
        if (images.length == 0 || activity.isFinishing()) {
            return;
        }
        anchor.post(() -> show());
    }

    private void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.parseColor("#99000000"));
        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        image.setAdjustViewBounds(true);
        layer.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final int[] index = {0};
        image.setImageResource(images[0]);
        layer.setOnClickListener(v -> {
            index[0]++;
            if (index[0] < images.length) {
                image.setImageResource(images[index[0]]);
            } else {
                content.removeView(layer);
            }
        });
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

package com.umeng.apm.monitor;

import android.widget.ImageView;

/**
 * An on/off toolbar button (bold, large text, centre ...) that shows drawable c when on and b when
 * off. The drawables can be changed; the next a(on) uses them.
 */
public class ToolbarIconToggle {

    private final ImageView view;
    /** Drawable shown when off. */
    public int b;
    /** Drawable shown when on. */
    public int c;

    public ToolbarIconToggle(ImageView view, int offDrawable, int onDrawable) {
        this.view = view;
        this.b = offDrawable;
        this.c = onDrawable;
        a(false);
    }

    public void a(boolean on) {
        view.setImageResource(on ? c : b);
    }
}

package com.eltator.mpui.partshadow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A popup shown under its anchor with the rest of the screen shaded; a subclass names its content
 * layout (getImplLayoutId()), which initContent() lays into the popup.
 */
public abstract class PartShadowPopupView extends FrameLayout {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void initContent() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
    }
}

/* Stand-in for Sharp (com.pixplicity.sharp, SVG library, not served on Maven Central): it draws no SVG; the view keeps its own background. */
package com.pixplicity.sharp;

import android.content.res.AssetManager;
import android.view.View;

public class Sharp {
    private OnSvgElementListener listener;

    public static Sharp loadAsset(AssetManager assets, String path) {
        return new Sharp();
    }

    public Sharp setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(View view) {
    }
}

package com.eltator.mpui.postertitle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The work's title on a share poster: text that the poster's template places, sizes and styles. */
public class PosterTitle extends AppCompatTextView {
    public PosterTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A white-text label with a drawable background, placed 16 dp from the top and right of a
 * FrameLayout parent, that passes clicks to an OnSkipListener. A click less than one second after
 * the last accepted click is dropped.
 */
package com.mob.adsdk.msad.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mob.adsdk.utils.ResourceUtils;
import com.mob.tools.utils.ResHelper;

public class SkipView extends TextView {

	private Context context;
	private OnSkipListener skipListener;
	/**
	 * Static, so every SkipView instance in the process shares one one-second click window.
	 */
	private static long lastClickTime;

	public SkipView(Context context) {
		super(context);
		this.context = context;
		setupView();
	}

	public SkipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupView();
	}

	public SkipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupView();
	}

	private void setupView() {
		setBackgroundResource(ResourceUtils.getDrawableId(context, "madsdk_background_circle"));
		setTextColor(0xffffffff);
		// These params assume a FrameLayout parent, because the gravity and margins only take
		// effect there.
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.TOP | Gravity.RIGHT;
		lParams.topMargin = ResHelper.dipToPx(context,16);
		lParams.rightMargin = ResHelper.dipToPx(context,16);
		setLayoutParams(lParams);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore clicks within one second of the previous one
				if (System.currentTimeMillis() - lastClickTime < 1000) {
					return;
				}

				// Only accepted clicks move the window. For example, clicks at 0 ms and 800 ms
				// fire once, and a third click at 1200 ms fires again.
				lastClickTime = System.currentTimeMillis();
				if (skipListener != null) {
					skipListener.onSkip();
				}
			}
		});
	}

	public final void setOnSkipListener(OnSkipListener onSkipListener) {
		skipListener = onSkipListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface OnSkipListener{
		void onSkip();
	}
}

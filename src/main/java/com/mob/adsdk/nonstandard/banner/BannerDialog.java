/*
 * Dialog that shows a banner container across the full width at the top of the window when
 * position is 1, and at the bottom otherwise, with a matching animation style.
 */
package com.mob.adsdk.nonstandard.banner;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.mob.adsdk.utils.ResourceUtils;

/**
 * 横幅广告弹窗：position 为 1 时显示在顶部，否则显示在底部
 */
public final class BannerDialog extends Dialog {

	private ViewGroup container;
	private int position;

	public BannerDialog(Context context, ViewGroup container, int position) {
		// The theme is chosen by position before the window is set up.
		super(context, ResourceUtils.getStyleId(context, position == 1 ? "banner_top_anim_style" : "banner_bottom_anim_style"));
		this.container = container;
		this.position = position;
		// With a null container, only the theme is applied and no content, size or gravity is set.
		if(null != this.container) {
			this.setContentView(this.container);
			// Full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT).
			this.getWindow().setLayout(-1, -2);
			this.getWindow().setGravity(this.position == 1 ? Gravity.TOP : Gravity.BOTTOM);
		}
	}
}

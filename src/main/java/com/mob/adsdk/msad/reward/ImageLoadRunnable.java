/*
 * Loads one image off the calling thread and hands it to the controller for display. It fetches a
 * bitmap through MediaCache using the controller's activity, then wraps it in a Message with what
 * 2, the target ImageView in obj and the bitmap under "bitmap". It sends the message through
 * MessageDispatcher, and the controller's onDone applies it. Any failure is swallowed, so no
 * message is sent and the view keeps its current image.
 */
package com.mob.adsdk.msad.reward;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;

final class ImageLoadRunnable implements Runnable {
	final String url;
	final ImageView imageView;
	final RewardVideoController controller;

	ImageLoadRunnable(RewardVideoController controller, String url, ImageView imageView) {
		this.controller = controller;
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		try {
			Bitmap bitmap = MediaCache.loadImage(this.controller.activity, this.url);
			Message message = Message.obtain();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bitmap", bitmap);
			message.obj = this.imageView;
			message.setData(bundle);
			// The controller's onDone is the only consumer, and it must read what, obj and the
			// "bitmap" key exactly as set here.
			MessageDispatcher.getInstance().send(message, this.controller);
		} catch (Throwable ignored) {
		}
	}
}

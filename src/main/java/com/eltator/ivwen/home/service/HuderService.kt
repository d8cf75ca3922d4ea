/*
 * Provides a loading dialog through ARouter's IProvider, one recorded dialog at a time.
 * hudProgress creates a KProgressHUD for the activity and message and stores it in mHuder. On the
 * main thread it handles the previous dialog before the new one, then starts a timer that calls
 * dismissHuder. dismissHuder acts on whatever mHuder holds and clears JsShowLoading.mHuderService.
 */
package com.eltator.ivwen.home.service

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.facade.template.IProvider
import com.eltator.ivwen.home.service.jsrouter.JsShowLoading
import com.eltator.mpfoundation.utils.MainThreadHandler
import com.eltator.mpui.kprogresshud.KProgressHUD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class HuderService : IProvider {
	/**
	 * Set by init, and not read anywhere in this class.
	 */
	var mContext: Context? = null
	var mHuder: KProgressHUD? = null

	companion object {
		/**
		 * Used when the message is null or empty.
		 */
		private val defaultProgressMessage = "正在加载…"
	}

	override fun init(context: Context?) {
		mContext = context
	}


	/**
	 * Each call replaces mHuder and dismisses the previous dialog; the timer dismisses only the dialog its own call showed.
	 * A null, zero or negative autoDismissTime falls back to 15 seconds; 3 gives 3 seconds.
	 */
	fun hudProgress(activity: Activity, message: String?, autoDismissTime: Long?) {
		val previous = mHuder
		val huder = KProgressHUD.a(activity).a(if (TextUtils.isEmpty(message))defaultProgressMessage else message!!)
		mHuder = huder
		MainThreadHandler.runOnMainThread(Runnable {
			if (previous?.b() == true) {
				previous.c()
			}
			huder.a()
		})
		Observable.timer(if (autoDismissTime != null && autoDismissTime > 0) autoDismissTime else 15, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Consumer<Long?> {
					override fun accept(t: Long?) {
						if (mHuder === huder) {
							dismissHuder()
						}
					}

				})
	}

	fun dismissHuder() {
		if (mHuder?.b() == true) {
			mHuder?.c()
			// Cleared only when the b() check on mHuder passes. mHuder itself keeps its reference
			// afterwards.
			JsShowLoading.mHuderService = null
		}
	}

}

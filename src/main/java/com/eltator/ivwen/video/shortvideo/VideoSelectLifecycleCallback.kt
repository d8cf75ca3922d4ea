/*
 * Handles the screen's report after a video is picked. It acts only on an OK result: it parses the
 * selection JSON from the intent, takes the first item, and hands it to SelectedVideoConsumer on a
 * new thread. The consumer reports a click event and then switches to the recorder's UI thread.
 * There it dismisses the progress indicator and branches on duration. Long clips go to the
 * "/video/crop" route, whose publish result closes both the picker and the recorder activity.
 * Other clips go straight to the recorder view's preview.
 */
package com.eltator.ivwen.video.shortvideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.MPActivityLifecycleCallBack
import com.eltator.ivwen.router.RouterWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

/**
 * 选择视频后的回调处理
 */
class VideoSelectLifecycleCallback(val recorderView: VideoRecorderView) : MPActivityLifecycleCallBack() {
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
    }

    override fun onAppState(matisseActivity: Activity, type: String, callback: ActivityResult?) {
        super.onAppState(matisseActivity, type, callback)
        // With no result object there is nothing to read, so nothing happens.
        if (callback == null) return

        if (callback.isOk) {
            val jsonArray = JSONArray.parseArray(callback!!.data!!.getStringExtra("extra_result_selection_path_json"))
            // If the selection cannot be parsed into an array, nothing happens.
            if (jsonArray != null) {
                // Only the first selected item is used, even when several were picked.
                val mediaItem = jsonArray.getJSONObject(0)
                if (mediaItem != null) {
                    // doOnNext runs the consumer for the single emitted item; subscribeOn makes
                    // that run on a new thread.
                    Observable.just(mediaItem)
                            .doOnNext(SelectedVideoConsumer(mediaItem, jsonArray, this, callback, matisseActivity))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                }
            }
        }
    }

    /**
     * 视频回调处理
     *
     */
    private class SelectedVideoConsumer(private val jsonObject: JSONObject, private val array: JSONArray, private val lifecycle: VideoSelectLifecycleCallback, private val callback: ActivityResult, private val activity: Activity) : Consumer<JSONObject> {
        @Throws(Exception::class)
        override fun accept(t: JSONObject) {
            (lifecycle.recorderView.getEffectBuild() as MPLiveEffectBuild).reportEvent("video_upload_sp_click")
            // accept runs on the worker thread, so the dismiss, the routing and the activity
            // launch are posted to the UI thread here.
            lifecycle.recorderView.getActivity().runOnUiThread {
                (lifecycle.recorderView.getEffectBuild() as MPLiveEffectBuild).dismissProgress()
                val duration = jsonObject.getIntValue("duration")
                Log.i(lifecycle.recorderView.TAG, "select:video:duration $duration")
                // The threshold is 30 * 60 * 1000 = 1,800,000, which is 30 minutes when the
                // duration is in milliseconds; a value of exactly 1,800,000 takes the preview
                // branch.
                if (duration > 30 * 60 * 1000) {
                    val bundle = Bundle()
                    bundle.putString("video_path", jsonObject.getString("path"))
                    bundle.putInt("video_mode", 1)
                    bundle.putInt("duration", duration)
                    bundle.putString("analytics_mainpage", (lifecycle.recorderView.getEffectBuild() as MPLiveEffectBuild).getAnalyticsMainPage())
                    // The "credit" flag is added only when the source type equals "credit";
                    // otherwise the key is absent.
                    if ((lifecycle.recorderView.getEffectBuild() as MPLiveEffectBuild).getSourceType() == "credit") {
                        bundle.putBoolean("credit", true)
                    }
                    RouterWrapper.startActivityForResult(activity, "/video/crop", bundle, object : AvoidOnResultHelper.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                if (data.getBooleanExtra("is_publish", false)) {
                                    // The picker activity is finished first; then the recorder
                                    // activity returns RESULT_OK with the crop screen's intent
                                    // before it finishes too. Results that are not OK, or that
                                    // lack is_publish, leave both open.
                                    activity.finish()
                                    lifecycle.recorderView.getActivity().setResult(Activity.RESULT_OK, data)
                                    lifecycle.recorderView.getActivity().finish()
                                }
                            }
                        }
                    })
                } else {
                    // Clips at or under the threshold go straight to the preview, with the picker
                    // activity passed along.
                    lifecycle.recorderView.gotoPreviewAfterCrop(jsonObject, activity)
                }
            }
        }

    }
}

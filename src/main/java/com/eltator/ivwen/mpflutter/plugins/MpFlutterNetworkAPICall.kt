/*
 * Bridges Flutter method channel calls to the app's network API. handleCall dispatches on the
 * method name, and updateCheck posts the device's version and channel to the update-check
 * endpoint. It then answers the channel with either the response as a JSON string or an error.
 */
package com.eltator.ivwen.mpflutter.plugins

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.ResourceApi
import io.flutter.plugin.common.MethodChannel

class MpFlutterNetworkAPICall {
    companion object{
        fun handleCall(method: String, args: Any?, result: MethodChannel.Result) {
            when (method) {
                "updateCheck" -> {
                    updateCheck(result)
                }
            }
        }

        private fun updateCheck(result: MethodChannel.Result) {
            val param = JSONObject()
            param["version_code"] = AppInfo.deviceInfo.versionCode().toString()
            param["version_name"] = AppInfo.deviceInfo.versionName()
            // A missing channel becomes an empty string, so the channel key is always sent.
            param["channel"] = AppInfo.deviceInfo.channel() ?: ""
            MPApplication.Companion.getInstance().appComponent().api().a(ResourceApi::class.java)
                .checkUpdate(param)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe(
                    {res ->
                        result.success(res?.toJSONString() ?: "")
                    },
                    {e ->
                        result.error(
                            (if(e is MPApiThrowable) e.errorCode.toString() else "-1"),
                            e?.message ?: "",
                            e?.stackTraceToString() ?: ""
                        )
                    }
                )
        }
    }
}

package com.eltator.ivwen.mpmine.sidebar.setting.about

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.ResourceApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The "about" page: asks the server whether a newer app version exists (go/app/version/check).
 * Coming to the page only marks the update tile ("mine:app:setting:about:load:update") when the server holds a
 * newer version; a tap on
 * the tile ([loading] set to false) asks again and offers the update
 * ("mine:app:setting:about:update").
 */
class AboutModel : AbstractViewModel() {

    /** The server's answer: version_code, version_name, url ...; null until it answered. */
    var data: JSONObject? = null

    /** False once the user asked for the update; the next answer then shows the update dialog. */
    var loading: Boolean = true
        set(value) {
            field = value
            if (!value) check("mine:app:setting:about:update")
        }

    override fun onResume() {
        check("mine:app:setting:about:load:update")
    }

    fun onDestroy() {
        disposables.clear()
    }

    private fun check(event: String) {
        val params = JSONObject()
        params["version_code"] = AppInfo.instance.versionCode.toString()
        params["version_name"] = AppInfo.instance.versionName
        params["channel"] = AppInfo.instance.channel
        MPApplication.getInstance().appComponent().api().a(ResourceApi::class.java)
            .checkAppVersion(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(false))
            .subscribe({
                data = it.getJSONObject("data") ?: it
                // the tile is marked only when the server holds a newer version; a tap is always answered
                if (event == "mine:app:setting:about:update" || data!!.getIntValue("version_code") > AppInfo.instance.versionCode) a(event)
            }, {
            }).also { disposables.add(it) }
    }
}

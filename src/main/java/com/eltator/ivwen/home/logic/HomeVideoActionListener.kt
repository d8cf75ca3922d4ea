/*
 * Turns home video item events into tracking calls. onPropertyChanged sends clicks as
 * video_item_open and shows as video_item_show to EventTracker, with the sender's JSON text, and
 * logs each show first. Other property names and all Observer callbacks are ignored.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.EventTracker
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeVideoActionListener : NotifyPropertyChanged.OnPropertyChangedListener, Observer<JSONObject> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        when (propertyName){
            "home:video:item:click" -> {
                // The sender must be a JSONObject; any other type throws a ClassCastException
                // here.
                EventTracker.getInstance().trackViewClickExt1("video","video_item_open", (sender as JSONObject).toJSONString())
            }
            "home:video:item:show" -> {
                AppLogger.logInfo("HomeVideoActionListener", "home:video:item:show $sender")
                EventTracker.getInstance().trackViewClickExt1("video","video_item_show", (sender as JSONObject).toJSONString())
            }
        }
    }
}

package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.aru
import com.umeng.apm.monitor.aud
import org.greenrobot.eventbus.EventBus

class RecycleArticleManager {
    inner class DeleteClickListener(val article: MeipianArticle) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            val event = JSONArray()
            val eventData = JSONObject()
            eventData["type"] = "article"
            eventData["mask_id"] = article.getServer_id()
            event.add(eventData)
            aud.a().a("recycle", "del_click", event.toJSONString())
            deleter.deleteArticle(
                article,
                onStart = {
                    errorToast.showDialog(activity, "")
                },
                onSuccess = {
                    ErrorToast.showToast("", R.drawable.toast_right_icon, 1)
                    errorToast.hideDialog(activity)

                    EventBus.getDefault().post(aru(article.getServer_id()))
                },
                onFailed = {code ->

                    errorToast.hideDialog(activity)
                    ErrorToast.showErrorCode(activity, code)

                }
            )
        }
    }

    class CancelClickListener(val article: MeipianArticle) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            val event = JSONArray()
            val eventData = JSONObject()
            eventData["type"] = "article"
            eventData["mask_id"] = article.getServer_id()
            event.add(eventData)
            aud.a().a("recycle", "qx_click", event.toJSONString())
        }
    }
}

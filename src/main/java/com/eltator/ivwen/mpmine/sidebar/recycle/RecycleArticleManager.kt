/*
 * Binds one recycle-bin article to a list row through the injector, filling in its cover and title
 * and showing its checked state as the row's selection. When the model's showCheck is on, a tap on
 * the row flips the article's checked flag and calls onChanged; otherwise it opens a two-button
 * confirm dialog. Each dialog listener builds a one-element JSON array holding the article's
 * server id and passes it to GrowthEventTracker. The delete listener then asks the model to delete
 * the article, shows a wait dialog until a result arrives, and on success posts
 * ArticleForceDeletedMessage on the default EventBus.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.ArticleForceDeletedMessage
import com.umeng.apm.monitor.GrowthEventTracker
import org.greenrobot.eventbus.EventBus

/**
 * One article row of the recycle bin: cover and title; while selecting, a tap checks or unchecks it,
 * otherwise a tap offers to delete it for good.
 */
class RecycleArticleManager(val activity: FragmentActivity, private val deleter: MineRecycleModel, article: MeipianArticle,
                            injector: IViewInjector<*>, onChanged: () -> Unit) {
    /**
     * One instance serves each row manager, and the same object shows and hides the wait dialog,
     * so onStart and the result callbacks all go through this field.
     */
    private val errorToast = ProgressUtils()

    init {
        injector.text(R.id.text_title, article.title)
        injector.findViewById<MPDraweeView>(R.id.iv_cover).setImageURI(article.cover_img_url)
        // The selection state is read only once, at bind time; a tap changes only
        // article.isChecked, so the row's look changes only if onChanged leads to a rebind.
        injector.findViewById<View>(R.id.root_layout).isSelected = article.isChecked
        injector.clicked(R.id.root_layout) {
            // showCheck is read on every tap rather than at bind time, so switching the model's
            // mode takes effect without a rebind.
            if (deleter.showCheck) {
                article.isChecked = !article.isChecked
                onChanged()
            } else {
                MeipianDialog.DialogBuilder(activity)
                    .setMessage("永久删除后将无法恢复")
                    .addButtonWithColor("取消", activity.resources.getColor(R.color.color_191919), true, CancelClickListener(article))
                    .addButtonWithColor("永久删除", activity.resources.getColor(R.color.color_s7), true, DeleteClickListener(article))
                    .show3(activity.fragmentManager)
                    .showDialog()
            }
        }
    }

    /**
     * This is an inner class because it uses the outer activity, deleter and errorToast;
     * CancelClickListener uses none of them and is a nested class.
     */
    inner class DeleteClickListener(val article: MeipianArticle) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            val event = JSONArray()
            val eventData = JSONObject()
            eventData["type"] = "article"
            eventData["mask_id"] = article.getServer_id()
            event.add(eventData)
            GrowthEventTracker.a().a("recycle", "del_click", event.toJSONString())
            deleter.deleteArticle(
                article,
                onStart = {
                    errorToast.showWaitDialog(activity, "")
                },
                onSuccess = {
                    ErrorToast.showToastMessage("")
                    errorToast.hideWaitDialog(activity)

                    EventBus.getDefault().post(ArticleForceDeletedMessage(article.getServer_id()))
                },
                onFailed = {code ->

                    errorToast.hideWaitDialog(activity)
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
            GrowthEventTracker.a().a("recycle", "qx_click", event.toJSONString())
        }
    }
}

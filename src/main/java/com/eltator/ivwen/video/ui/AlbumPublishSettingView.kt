package com.eltator.ivwen.video.ui

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.album.ImagesVideoController
import com.eltator.ivwen.video.logic.AlbumPublishSettingModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.ivwen.mptools.KeyboardUtils
import com.umeng.apm.monitor.arw
import org.greenrobot.eventbus.EventBus

class AlbumPublishSettingView(context: Context) : RelativeLayout(context) {

    // Set while a publish callback is running
    private var gotoAppSetting = false

    internal class FocusEditTextRunnable(
        private val editText: EditText,
        private val view: AlbumPublishSettingView,
        private val layout: RelativeLayout
    ) :
        Runnable {
        override fun run() {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            KeyboardUtils.showKeyboard(view.activity, editText)
        }
    }

    internal class PublishVideoCallback(
        private val view: AlbumPublishSettingView,
        private val activity: Activity
    ) : OneKeyBindHelper.ContinueCallback {
        override fun continues() {
            view.gotoAppSetting = true
            val m = view.model as AlbumPublishSettingModel

            //检查视频的内容文字是否包含敏感词
            val words = ArticleService().getSensitiveWords()
            if (words != null && words.size > 0) {
                val video = m.mpVideo!!
                val allText = video.description
                if (ArticleService().findSensitiveWord(allText, words) != null) {
                    ErrorToast.showToastMessage("")
                    view.gotoAppSetting = false
                    return
                }
            }
            if (m.extData != null)
                m.extData!!.put("collection_id", m.mpVideo!!.collection_id)
            MPWorksPublishService.publish(m.mpVideo!!, m.extData!!)
            EventBus.getDefault().post(arw(1001))
            if (!m.needWaterMark) {
                if (!MeipianVideoService.isPublished(m.mpVideo!!)) {
                    if (!MeipianVideoService.isPublished(m.mpVideo!!))
                        if (Privacy.PUBLIC.value() != m.mpVideo!!.privacy)
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "4")
                                .withBoolean("loading_mine", false)
                                .withString("mine_column", "1")
                                .navigation()
                        else
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "0")
                                .withString("dis_column_router", "meipian://follow/page")
                                .navigation()
                    else
                        ARouter.getInstance().build("/meipian/home")
                            .withString("tab", "0")
                            .withString("dis_column_router", "meipian://follow/page")
                            .navigation()
                } else {
                    ARouter.getInstance().build("/meipian/home")
                        .withString("tab", "4")
                        .withBoolean("loading_mine", false)
                        .withString("mine_column", "1")
                        .navigation()
                }
            }
            val nIntent = this.activity.intent
            nIntent.putExtra("is_publish", true)
            this.activity.setResult(Activity.RESULT_OK, nIntent)
            this.activity.finish()
            view.gotoAppSetting = false
        }
    }

    internal class PublishVipCallback(
        private val view: AlbumPublishSettingView,
        private val activity: Activity
    ) : OneKeyBindHelper.ContinueCallback {
        override fun continues() {
            view.gotoAppSetting = true
            val m = view.model as AlbumPublishSettingModel

            //检查用户vip状态
            if (m.album != null) {
                val outObject = MPAlbumService.checkAlbumVipStatus(m.album!!)
                val vipOptions = outObject.getJSONArray("vip_options")
                if (vipOptions.size > 0) {
                    ImagesVideoController.showVipStatusDialog(
                        this.activity as FragmentActivity,
                        outObject,
                        vipOptions
                    )
                    view.gotoAppSetting = false
                    return
                }
            }

            if (!m.checkLocalResourceFile()) {
                view.gotoAppSetting = false
                return
            }

            val words = ArticleService().getSensitiveWords()
            if (words != null && words.size > 0) {
                val text = MPAlbumService.getAllText(m.album!!)
                if (ArticleService().findSensitiveWord(text, words) != null) {
                    ErrorToast.showToastMessage("")
                    view.gotoAppSetting = false
                    return
                }
            }

            MPAlbumService.setEditMark(m.album!!, true)
            if (m.extData != null)
                m.extData!!.put("collection_id", m.album!!.collection_id)

            MPWorksPublishService.publish(m.album!!, m.extData!!)
            EventBus.getDefault().post(arw(1001))
            if (!m.needWaterMark) {
                if (!MPAlbumService.isPublished(m.album!!)) {
                    if (!MPAlbumService.isPublished(m.album!!))
                        if (AlbumPrivacy.PUBLIC.value() != m.album!!.open_state)
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "4")
                                .withBoolean("loading_mine", false)
                                .withString("mine_column", "1")
                                .navigation()
                        else
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "0")
                                .withString("dis_column_router", "meipian://follow/page")
                                .navigation()
                    else
                        ARouter.getInstance().build("/meipian/home")
                            .withString("tab", "0")
                            .withString("dis_column_router", "meipian://follow/page")
                            .navigation()
                } else {
                    ARouter.getInstance().build("/meipian/home")
                        .withString("tab", "4")
                        .withBoolean("loading_mine", false)
                        .withString("mine_column", "1")
                        .navigation()
                }
            }
            val nIntent = this.activity.intent
            nIntent.putExtra("is_publish", true)
            this.activity.setResult(Activity.RESULT_OK, nIntent)
            this.activity.finish()
            view.gotoAppSetting = false
        }
    }
}

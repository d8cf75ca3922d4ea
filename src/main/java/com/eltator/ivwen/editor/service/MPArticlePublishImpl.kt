/*
 * Publishes a MeipianArticle through MeipianArticlePublishService and turns the outcome into
 * listener calls, analytics and user notifications. publish drives the flow: it reads flags from
 * extData, signals onStart, then hands an ArticlePublishCallback to the uploader, whose
 * onProgress, onFailed and onSuccess forward to the MPWorksPublishListener. On failure the article
 * is saved as a draft and the user is told through an in-app banner when the app is in the
 * foreground, or a system notification otherwise. On success tracking events are sent and a
 * notification leads to the published article. pause and cancelPublish act on the same publish
 * service instance that publish uses, and rePublish routes to the draft screen for every page
 * value.
 */
package com.eltator.ivwen.editor.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpworks.ArticlePublishCallback
import com.eltator.ivwen.mpworks.MPWorksPublishInterface
import com.eltator.ivwen.mpworks.MPWorksPublishListener
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MeipianArticlePublishService
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MeipianArticleService
import com.eltator.ivwen.tools.NotificationHelper
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.MPLocalNotification
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore
import org.greenrobot.eventbus.EventBus

class MPArticlePublishImpl : MPWorksPublishInterface(), IProvider {

    /**
     * Single uploader instance for this provider; publish starts uploads on it and pause and
     * cancelPublish send pause, resume and reset calls to it, so those controls only reach an
     * upload started through this same object.
     */
    var meipianArticlePublishService: MeipianArticlePublishService =
            MeipianArticlePublishService()

    /**
     * Used on failure to persist the article as a draft, and on success to serialize it and count
     * its HD images, HD videos and images for tracking.
     */
    var meipianArticleService: MeipianArticleService =
            MeipianArticleService()

    /**
     * Starts publishing only when any is a MeipianArticle; for any other type only the base
     * class's publish runs and no callback or notification follows. Results arrive asynchronously
     * through the ArticlePublishCallback handed to publishArticle.
     */
    override fun publish(
            any: Any,
            extData: JSONObject,
            mpWorksPublishListener: MPWorksPublishListener?
    ) {
        // The base implementation runs first, before the type check.
        super.publish(any, extData, mpWorksPublishListener)

        if (any is MeipianArticle) {
            // articleEditType and isVipTheme are taken from extData once, before the upload
            // starts, and captured by the callback; isVipTheme later feeds both the vip_tpl
            // tracking field and the exclusive template privilege event.
            val articleEditType = SafeJsonGetters.c(extData, "articleEditType", true)
            val isVipTheme = SafeJsonGetters.e(extData, "isVipTheme", true)
            // The listener hears onStart before the upload begins and before mainPage is copied
            // onto the article.
            mpWorksPublishListener?.onStart(any, extData)
            // main_page from extData is stored on the article itself, so it goes out with the
            // publish and stays in the draft that is saved if publishing fails.
            any.mainPage = SafeJsonGetters.a(extData, "main_page", true)
            meipianArticlePublishService.publishArticle(
                    any,
                    false,
                    articleEditType,
                    object : ArticlePublishCallback {
                        // Only records the pause; no listener call or notification is made.
                        override fun onPaused() {
                            onPause = true
                        }

                        override fun onFailed(errorCode: Int) {
                            // Known error codes get a fixed message, others fall back to the server's text
                            var errMsg = ConfigStore.a().b().get(errorCode, "")
                            // Worked example: errorCode 6001 ends with the removed-template
                            // message; a code not listed here, say 500, whose ConfigStore value is
                            // an empty string ends with the saved-to-drafts message. The listed
                            // codes override any ConfigStore text.
                            if (errorCode == 9015) {
                                errMsg = "文章图片或视频丢失"
                            } else if (errorCode == 9016) {
                                errMsg = "文章图片丢失"
                            } else if (errorCode == 9017) {
                                errMsg = "文章视频封面丢失"
                            } else if (errorCode == 9018) {
                                errMsg = "视频导入失败"
                            } else if (errorCode == 6001) {
                                errMsg = "所用模版已下架"
                            } else if (errorCode == 10403) {
                                errMsg = "会员已过期"
                            } else if (errorCode == 9004) {
                                errMsg = "网络已断开"
                            } else if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "已保存到草稿箱"
                            }
                            // Code 6001 also clears theme and user_template_id to 0 before saving,
                            // so the stored draft no longer points at the template the message
                            // reports as removed.
                            if (errorCode == 6001) {
                                any.theme = 0
                                any.user_template_id = 0
                            }
                            // The draft is saved before the cancel check, so a cancelled publish
                            // still keeps the article; only the listener call, bus event and
                            // notifications are skipped.
                            meipianArticleService.saveArticle((any as MeipianArticle), true)
                            if (onCancel)
                                return
                            mpWorksPublishListener?.onFailed(
                                    any,
                                    extData, errorCode, errMsg
                            )
                            // CodedBusEvent 1001 is posted to the default EventBus after the
                            // listener has been told of the failure.
                            EventBus.getDefault().post(CodedBusEvent(1001))
                            // Foreground gets an in-app banner built from
                            // mpworks_publish_failed_push, background a system notification. The
                            // banner's fixed text says publishing failed and the article is in
                            // drafts, while errMsg reaches only the listener.
                            if (ActivityStack.isAppInForeground()) {
                                val notification = MPLocalNotification()
                                notification.setAutoDismiss(true)
                                // Tapping opens the draft list only when the /mine/draft route
                                // resolves to a class; otherwise the banner is shown with no open
                                // intent.
                                val openClass = RouterWrapper.getClassObject("/mine/draft")
                                if (openClass != null) {
                                    val intent = Intent(
                                        MPApplication.getApp(),
                                        openClass
                                    )
                                    notification.setOpenIntent(intent)
                                }
                                val view = LayoutInflater.from(MPApplication.getApp()).inflate(R.layout.mpworks_publish_failed_push, null)
                                val coverView = view.findViewById<MPDraweeView>(R.id.v_cover)
                                coverView.setImageUrlWithCrop(any.cover_img_url, any.cover_crop)
                                val titleView = view.findViewById<TextView>(R.id.v_title)
                                titleView.text = "文章发布失败"
                                val messageView = view.findViewById<TextView>(R.id.v_message)
                                messageView.text = "已保存到草稿箱"
                                notification.addView(view)
                                notification.setSingleTapListener(object : MPLocalNotification.SingleTapListener {
                                    override fun onClick() {
                                        // A tap clears the recorded failed task for this article
                                        // id under the Article works type.
                                        MPWorksPublishService.clearPublishFailedTask(
                                                (any as MeipianArticle).id, WorksType.Article.value()
                                        )
                                    }
                                })
                                notification.show()
                            } else {
                                // The background path opens MainTabActivity on tab "0" with the
                                // follow page router rather than the draft list, and passes an
                                // empty body text.
                                val intent = Intent(
                                    MPApplication.getApp(),
                                    Class.forName("com.eltator.ivwen.home.MainTabActivity")
                                )
                                intent.putExtra("tab", "0")
                                intent.putExtra(
                                    "dis_column_router",
                                    "meipian://follow/page"
                                )
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                // launched through a PendingIntent built on the application
                                // context, not from an activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                // Request code 1 with FLAG_UPDATE_CURRENT means a later
                                // PendingIntent for an equal intent replaces the extras of the
                                // earlier one instead of creating a second.
                                val contentIntent = PendingIntent.getActivity(
                                        MPApplication.getApp(),
                                        1,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                )
                                NotificationHelper.show(
                                        contentIntent,
                                        "article_publish",
                                        1,
                                        "文章发布失败",
                                        "",
                                        System.currentTimeMillis()
                                )
                            }
                        }
                        override fun onError(mpApiThrowable: MPApiThrowable) {

                        }
                        // Progress codes are forwarded unchanged with the original article and
                        // extData.
                        override fun onProgress(code: Int) {
                            mpWorksPublishListener?.onProgress(any, extData, code)
                        }

                        // Runs tracking first, then the listener's onSuccess, then the
                        // notification; each tracking block catches its own exceptions, so a
                        // tracking failure cannot stop the listener call or the notification.
                        override fun onSuccess(article: MeipianArticle) {
                            try {
                                // The tracking payload is parsed from the article's JSON string
                                // into a separate JSONObject, so the fields added below do not
                                // touch the article.
                                val clone =
                                        JSON.parseObject(meipianArticleService.articleToJson(article))
                                clone.put(
                                        "hd_image_count",
                                        meipianArticleService.getHdImageCount(article)
                                )
                                clone.put(
                                        "create_time",
                                        article.create_date
                                )
                                // update_time is in seconds: 12345678 ms becomes 12345 by integer
                                // division, while create_time is copied from create_date as
                                // stored.
                                clone.put(
                                        "update_time",
                                        (System.currentTimeMillis() / 1000)
                                )
                                clone.put(
                                        "vip_music",
                                        MeipianArticleService.usesVipMusic(article)
                                )
                                clone.put(
                                        "vip_custom_moban",
                                        MeipianArticleService.usesCustomTemplate(article)
                                )
                                clone.put(
                                        "vip_typeset",
                                        MeipianArticleService.usesVipTypeset(article)
                                )
                                clone.put(
                                        "vip_title",
                                        MeipianArticleService.usesVipTitle(article)
                                )
                                // vip_tpl comes from the isVipTheme flag in extData, not from
                                // inspecting the article.
                                clone.put(
                                        "vip_tpl",
                                        isVipTheme
                                )
                                GrowthEventTracker.a().a(
                                        "edit",
                                        "done", clone.toJSONString()
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Report each paid privilege the published article uses
                            try {
                                // Each check sends its own UM_Event_PrivilegeUse event, so one
                                // article can report several privileges in a single publish.
                                if (meipianArticleService.getHdImageCount(article) > 0) {
                                    val event1 = mapOf("UM_Key_PrivilegeName" to "高清原图")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event1)
                                }
                                if (MeipianArticleService.usesVipMusic(article)) {
                                    val event2 = mapOf("UM_Key_PrivilegeName" to "专属音乐")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event2)
                                }
                                if (isVipTheme) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "专属模板")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                if (MeipianArticleService.usesVipTitle(article)) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "高级标题")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                if (MeipianArticleService.usesCustomTemplate(article)) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "模板自定义")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                if (MeipianArticleService.usesAdvancedLayout(article)) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "高级排版")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                if (meipianArticleService.getHdVideoCount(article) > 0) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "高清视频")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                // The mass-images privilege needs more than 100 images: 100 images
                                // sends nothing, 101 sends the event.
                                if (meipianArticleService.getImageCount(article) > 100) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "海量图片")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                                if (MeipianArticleService.usesVipFont(article)) {
                                    val event = mapOf("UM_Key_PrivilegeName" to "专属字体")
                                    UmengTracker.track("UM_Event_PrivilegeUse", event)
                                }
                            } catch (e1: Exception) {
                            }
                            // The listener is told of success with the original any object, while
                            // the notification below takes server_id from the article returned to
                            // onSuccess.
                            mpWorksPublishListener?.onSuccess(any, extData)
                            // Foreground shows the success banner that opens BrowseSelfActivity
                            // with show_share set; background posts a system notification that
                            // opens the same screen with the same extras.
                            if (ActivityStack.isAppInForeground()) {
                                var notification = MPLocalNotification()
                                notification.setAutoDismiss(true)
                                val intent = Intent(
                                    MPApplication.getApp(),
                                    Class.forName("com.eltator.ivwen.editor.BrowseSelfActivity")
                                )
                                // mask_id is the returned article's server_id.
                                intent.putExtra("mask_id", article.server_id)
                                intent.putExtra("show_share", true)
                                notification.setOpenIntent(intent)
                                val view = LayoutInflater.from(MPApplication.getApp()).inflate(R.layout.mpworks_publish_success_push, null)
                                val coverView = view.findViewById<MPDraweeView>(R.id.v_cover)
                                coverView.setImageUrlWithCrop(
                                    any.cover_img_url,
                                    any.cover_crop
                                )
                                val titleView = view.findViewById<TextView>(R.id.v_title)
                                titleView.text = "文章发布成功"
                                val messageView =
                                    view.findViewById<TextView>(R.id.v_message)
                                messageView.text = "点击分享"
                                notification.addView(view)
                                // Tapping the banner only passes publish_banner and share_click to
                                // GrowthEventTracker; opening the article comes from the open
                                // intent set above.
                                notification.setSingleTapListener(object : MPLocalNotification.SingleTapListener {
                                    override fun onClick() {
                                        GrowthEventTracker.a()
                                            .a(
                                                "publish_banner",
                                                "share_click"
                                            )
                                    }
                                })
                                notification.show()
                            } else {
                                val intent = Intent(
                                    MPApplication.getApp(),
                                    Class.forName("com.eltator.ivwen.editor.BrowseSelfActivity")
                                )
                                intent.putExtra("mask_id", article.server_id)
                                intent.putExtra("show_share", true)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                val contentIntent = PendingIntent.getActivity(
                                        MPApplication.getApp(),
                                        1,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                )
                                NotificationHelper.show(
                                        contentIntent,
                                        "article_publish",
                                        1,
                                        "文章发布成功",
                                        "点击查看",
                                        System.currentTimeMillis()
                                )
                            }

                        }
                    }
            )
        }
    }

    /**
     * Calls the base first, then pauses or resumes the upload on meipianArticlePublishService
     * according to isPause.
     */
    override fun pause(isPause: Boolean) {
        super.pause(isPause)
        if (isPause) {
            meipianArticlePublishService.pausePublish()
        } else {
            meipianArticlePublishService.continuePublish()
        }
    }

    /**
     * Restarts through publish with the mpWorksPublishListener property, so the whole flow,
     * including onStart and the extData reads, runs again.
     */
    override fun continuePublish(any: Any, extData: JSONObject) {
        super.continuePublish(any, extData)
        publish(any, extData, mpWorksPublishListener)
    }

    /**
     * Every page value ends on the draft list; only talk_detail adds no_jump_follow = true. any
     * and extData are passed only to the base class.
     */
    override fun rePublish(any: Any, extData: JSONObject, page: String) {
        super.rePublish(any, extData, page)
        when (page) {
            "follow", "mine_follow" -> {
                ARouter.getInstance().build("/mine/draft").navigation()
                return
            }
            "talk_detail" -> {
                ARouter.getInstance().build("/mine/draft").withBoolean(
                    "no_jump_follow", true
                ).navigation()
                return
            }
            else -> {
            }
        }

        // Reached for any page other than the three named above.
        ARouter.getInstance().build("/mine/draft").navigation()

    }

    override fun deleteWorks(any: Any) {
        super.deleteWorks(any)
    }

    /**
     * The base cancel runs before resetUpload on the shared publish service.
     */
    override fun cancelPublish() {
        super.cancelPublish()
        meipianArticlePublishService.resetUpload()
    }

    /**
     * Required by IProvider; nothing is set up here, as both services are created when the object
     * is constructed.
     */
    override fun init(context: Context?) {
    }

}

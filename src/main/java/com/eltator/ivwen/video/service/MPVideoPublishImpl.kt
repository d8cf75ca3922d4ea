/*
 * Publishes a MeipianVideo through MPVideoPublishService and turns the service's callbacks into
 * MPWorksPublishListener events, analytics and notices the user can see. Both publish and
 * continuePublish go through publishVideo, which wraps the listener in a PublishCallback. Pause,
 * resume and cancel go to the same publishService instance, so they act on whatever publish that
 * service is running. On success or failure the code shows an in-app banner when the app is in the
 * foreground and a system notification otherwise. Each overridden entry point calls its super
 * implementation before doing its own work.
 */
package com.eltator.ivwen.video.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpworks.MPVideoPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishInterface
import com.eltator.ivwen.mpworks.MPWorksPublishListener
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.tools.NotificationHelper
import com.eltator.mpfoundation.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.TopBannerNotification
import org.greenrobot.eventbus.EventBus

/**
 * Used as an ARouter IProvider whose init does nothing, so the object is ready to use once it is
 * constructed.
 */
class MPVideoPublishImpl: MPWorksPublishInterface(), IProvider {
    override fun init(context: Context?) {
    }

    /**
     * One service per provider instance, shared by every publish, pause and cancel made through
     * this object.
     */
    var publishService:MPVideoPublishService = MPVideoPublishService()

    /**
     * Only MeipianVideo payloads are published. Any other type gets only the base-class handling,
     * with no onStart.
     */
    override fun publish(any: Any, extData:JSONObject, listener: MPWorksPublishListener?) {
        super.publish(any, extData, listener)
        if(any is MeipianVideo){
            listener?.onStart(any, extData)
            publishVideo(any, extData, listener)
        }
    }

    /**
     * Passing true pauses the running upload and passing false resumes it. The base call runs
     * first in both cases.
     */
    override fun pause(isPause:Boolean) {
        super.pause(isPause)
        if(isPause){
            publishService.pause()
        }else{
            publishService.resume()
        }
    }

    override fun cancelPublish(){
        super.cancelPublish()
        this.publishService.cancel()
    }

    /**
     * Builds a new callback on each call that captures meipianVideo, extData and listener.
     * Listener events therefore report the video that started this publish, while the service's
     * own video is used only for mask_id and the share URL.
     */
    private fun publishVideo(meipianVideo:MeipianVideo, extData:JSONObject, listener: MPWorksPublishListener?){
        var mivLis = object : MPVideoPublishService.PublishCallback {
            override fun onSuccess(video: MeipianVideo) {
                // Progress is set to 100 before success, so listeners see a full bar even if the
                // last onProgress was lower.
                listener?.onProgress(meipianVideo, extData,100 )
                listener?.onSuccess(meipianVideo, extData)

                // Topic contribution is tracked only for videos in a collection (id above zero).
                // The create-process event below is tracked on every success.
                if (meipianVideo.collection_id > 0) {
                    var map = mapOf<String, Any?>("UM_Key_ContentID" to video.mask_id,
                        "UM_Key_ContentType" to "短视频",
                        "UM_Key_ContributeSource" to if (extData != null) SafeJsonGetters.a(extData, "mainpage", true) else null,
                        "UM_Key_TopicID" to meipianVideo.collection_id)
                    UmengTracker.track("UM_Event_TopicContribute", map as Map<String, Any>)
                }

                var map = mapOf<String, Any?>("UM_Key_ButtonName" to "发布成功", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to "短视频",
                    "UM_Key_CreateEntry" to if (extData != null) SafeJsonGetters.a(extData, "mainpage", true) else null)
                UmengTracker.track("UM_Event_CreateProcessClick", map as Map<String, Any>)

                // Both branches open VideoWatchActivity with the same extras. Only the background
                // branch adds FLAG_ACTIVITY_NEW_TASK and wraps the intent in a PendingIntent.
                if (ActivityHolder.ActivityStack.isAppInForeground()) {
                    //发布成功提示
                    var notification =
                        TopBannerNotification()
                    notification.a(true)
                    // The activity class is found by name at run time, so Class.forName throws
                    // ClassNotFoundException if the class is not in the app.
                    var intent = Intent(MPApplication.getContext(),
                        Class.forName("com.eltator.ivwen.home.watch.VideoWatchActivity"))
                    intent.putExtra("mask_id", video.getMask_id())
                    intent.putExtra("show_share", true)
                    intent.putExtra("share_url", MeipianVideoService.getShareURL(video))
                    intent.putExtra("__path__", "publish")
                    notification.a(intent)
                    var view = LayoutInflater.from(MPApplication.getContext()).inflate(R.layout.mpworks_publish_success_push, null)
                    view.findViewById<MPDraweeView>(R.id.v_cover).setImageUrl(meipianVideo.cover_url)
                    view.findViewById<TextView>(R.id.v_title).setText("视频发布成功")
                    view.findViewById<TextView>(R.id.v_message).setText("点击分享")
                    view.findViewById<ImageView>(R.id.v_cover_icon).visibility = View.VISIBLE
                    notification.a(view)
                    notification.a(object : TopBannerNotification.b_2 {
                        override fun a() {
                            GrowthEventTracker.a()
                                .a("publish_banner", "share_click")
                        }
                    })
                    notification.a()
                }else{
                    // 用户不在改app，发布成功提示
                    val context = MPApplication.getContext()
                    var intent = Intent(MPApplication.getContext(),
                        Class.forName("com.eltator.ivwen.home.watch.VideoWatchActivity"))
                    intent.putExtra("mask_id", video.getMask_id())
                    intent.putExtra("show_share", true)
                    intent.putExtra("share_url", MeipianVideoService.getShareURL(video))
                    intent.putExtra("__path__", "publish")
                    // This flag is needed because the intent is started from the application
                    // context, not from an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Request code 1 with FLAG_UPDATE_CURRENT means a later success overwrites the
                    // extras of a pending intent that is still live, so the newest video is the
                    // one opened.
                    val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    NotificationHelper.show(
                        pendingIntent,
                        "video_publish",
                        1,
                        "视频发布成功",
                        "点击查看",
                        System.currentTimeMillis()
                    )
                }
            }

            override fun onError(i: Int, errorMsg: String) {
                // The service's message is dropped, and handleErrorCode builds its own text from
                // the code.
                handleErrorCode(meipianVideo, extData, i, listener)
            }

            override fun onProgress(pauseCompletePercent: Int) {
                // Maps service progress 0..100 onto 50..100 of the overall bar using integer
                // division. For example, 40 gives 70, and 33 gives 16 + 50 = 66.
                listener?.onProgress(meipianVideo, extData, pauseCompletePercent/2+50)
            }

            override fun onPaused() {
                // Only sets the inherited onPause flag. No listener event is sent.
                onPause = true
            }
        }

        this.publishService.publish(meipianVideo,  extData, mivLis)
    }


    /**
     * Uses the listener stored by the base class instead of one passed in, and skips onStart,
     * which only publish sends.
     */
    override fun continuePublish(any: Any, extData: JSONObject) {
        super.continuePublish(any, extData)
        if(any is MeipianVideo){
            publishVideo(any, extData, mpWorksPublishListener)
        }
    }

    /**
     * Apart from the base call, the arguments are ignored here, and the draft list route is
     * opened.
     */
    override fun rePublish(any: Any, extData: JSONObject, page:String) {
        super.rePublish(any, extData, page)
        ARouter.getInstance().build("/mine/draft").navigation()
    }

    private fun handleErrorCode(o: Any, extData: JSONObject, i: Int, listener: MPWorksPublishListener?) {

        var isVideo: Boolean = o is MeipianVideo
        // A cancelled publish reports nothing, not even to the listener.
        if (onCancel) {
            return
        }

        // Starts from a lookup keyed by the code, with an empty default. The codes listed below
        // replace that text, and the drafts message is only a fallback when the lookup comes back
        // empty. For example, 9004 always gives 网络已断开, while an unlisted code with no entry gives
        // 已保存到草稿箱.
        var errMsg = ConfigStore.a().b().get(i, "")
        if (i == 9022) {
            /** 影集图片压缩失败 */
            errMsg = "影集图片压缩失败"
        } else if (i == 9023) {
            /** 影集合成失败 */
            errMsg = "影集合成失败"
        } else if (i == 9015) {
            errMsg = "影集图片或视频丢失"
        } else if (i == 9016) {
            errMsg = "影集图片丢失"
        } else if (i == 9020) {
            errMsg = "影集封面丢失"
        } else if (i == 9018) {
            errMsg = "影集视频合成失败"
        } else if (i == 10403) {
            errMsg = "会员已过期"
        } else if (i == 9004) {
            errMsg = "网络已断开"
        } else if (i == 9026) {
            errMsg = "模版文件数据错误，请重新编辑"
        } else if (TextUtils.isEmpty(errMsg)) {
            errMsg = "已保存到草稿箱"
        }

        listener?.onFailed(o, extData, i, errMsg)
        // Posted after the listener call on every failure that was not cancelled.
        EventBus.getDefault().post(CodedBusEvent(1001))


        // Background failures get a notification for any payload type. In the foreground only
        // videos get a banner, so other types show nothing.
        if (!ActivityHolder.ActivityStack.isAppInForeground())
        {
            // 用户不在改app，发布失败提示
            val context = MPApplication.getContext()
            var intent = Intent(MPApplication.getContext(),
                Class.forName("com.eltator.ivwen.home.MainTabActivity"))
            // These extras target MainTabActivity, not the draft list that the foreground banner
            // opens.
            intent.putExtra("tab", "0")
            intent.putExtra("dis_column_router", "meipian://follow/page")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            NotificationHelper.show(
                pendingIntent,
                "article_publish",
                1,
                "视频发布失败",
                "",
                System.currentTimeMillis()
            )

        }else if (isVideo){
            //发布失败提示
            var notification =
                TopBannerNotification()
            notification.a(true)


            // If the route does not resolve to a class, the banner gets no intent.
            val videoClass = RouterWrapper.getClassObject("/mine/draft")
                videoClass?.let {
                var intent = Intent(MPApplication.getContext(), it)
                notification.a(intent)
            }
            var view = LayoutInflater.from(MPApplication.getContext()).inflate(R.layout.mpworks_publish_failed_push, null)
            // The cast holds because this branch runs only when isVideo is true.
            view.findViewById<MPDraweeView>(R.id.v_cover).setImageUrl((o as MeipianVideo).cover_url)

            view.findViewById<TextView>(R.id.v_title).setText("视频发布失败")
            view.findViewById<TextView>(R.id.v_message).setText("已保存到草稿箱")
            notification.a(view)
            // The callback passed here clears the failed task, keyed by the video id and the Video
            // works type value.
            notification.a(object : TopBannerNotification.b_2 {
                override fun a() {
                    MPWorksPublishService.clearPublishFailedTask(
                        (o as MeipianVideo).id,
                        WorksType.Video.value()
                    )
                }
            })
            notification.a()
        }
    }

}

/*
 * Opens the detail list for one notification channel. onCreate reads the channel number from the
 * intent extras into the injected model. It then picks a title and a tracking view id from that
 * channel and builds the screen through a NoticeActivityController. The same controller is called
 * again on every later lifecycle step.
 */
package com.eltator.mpnotice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpnotice.NoticeModule
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController
import javax.inject.Inject

/**
 * 消息详细列表界面
 */
class NoticeActivity : AbstractBaseActivity() {
    @Inject
    lateinit var model: NoticeActivityModel
    private lateinit var controller : ViewController

    override fun getContentViewID(): Int {
        return R.layout.notice_activity_home
    }

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injection has to come before the extras are read, because reading the lateinit model
        // earlier throws.
        NoticeModule.getComponent().inject(this)
        // A numeric channel extra takes priority over the string v3_group_type extra; with
        // neither, channel keeps the model's own starting value.
        if (intent.hasExtra("channel")) {
            model.channel = intent.getIntExtra("channel", model.channel)
        } else if (intent.hasExtra("v3_group_type")) {
            val type = intent.getStringExtra("v3_group_type")
            model.channel = type.toInt()
        }
        if (intent.hasExtra("channel_name")) {
            val name = intent.getStringExtra("channel_name")
            model.channelName = name
        } else {
            // Without an explicit channel_name, the title follows the channel number, and only
            // channel 2 also reads comment_id; e.g. channel 2 with comment_id "15" sets commentId
            // to 15.
            val name =  when (model.channel) {
                1 -> "赞与打赏"
                2 -> {
                    if (intent.hasExtra("comment_id")) {
                        val commentId = intent.getStringExtra("comment_id")
                        model.commentId = commentId.toLong()
                    }
                    "评论"
                }
                3 -> "粉丝"
                4 -> "收藏与分享"
                5 -> "美篇书"
                6 -> "圈子"
                7 -> "美篇助手"
                12 -> "话题邀请"
                else -> "消息提醒设置"
            }
            model.channelName = name
        }
        // Channel 9 has a view id but no title of its own, so it gets the fallback title, and the
        // check below then replaces CreditNotice with PushNotice.
        val mViewId : String = when (model.channel) {
            1 -> "RewardNotice"
            2 -> "CommentNotice"
            3 -> "FansNotice"
            4 -> "CollectNotice"
            5 -> "PrintNotice"
            6 -> "CircleNotice"
            7 -> "SystemNotice"
            12 -> "TopicCorporateNotice"
            9 -> "CreditNotice"
            else -> javaClass.simpleName
        }
        this.mViewId = mViewId
        // The push settings page is tracked under its own view id
        if (model.channelName == "消息提醒设置") {
            this.mViewId = "PushNotice"
        }
        setWindowStatusBarColor(R.color.activity_bg_white)
        controller = NoticeActivityController(this, model)
        val rootLayout = findViewById<FrameLayout>(R.id.activity_root_container)
        rootLayout.fitsSystemWindows = true
        val rootInflater = LayoutInflater.from(this)
        // The controller's view is added to the root container first; only then is the saved state
        // handed to the controller.
        rootLayout.addView(controller.a(rootInflater, rootLayout))
        controller.a(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        controller.a(this)
    }

    override fun onResume() {
        super.onResume()
        controller.b(this)
        // The model's onResume runs after the controller's resume call.
        model.onResume()
    }

    override fun onPause() {
        // The teardown hooks call the controller before super, while onStart and onResume call it
        // after super.
        controller.c(this)
        super.onPause()
    }

    override fun onStop() {
        controller.d(this)
        super.onStop()
    }

    override fun onDestroy() {
        controller.e(this)
        super.onDestroy()
    }
}

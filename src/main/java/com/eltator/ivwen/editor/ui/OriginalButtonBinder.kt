/*
 * Sets up the view that links from the comment detail back to the commented work. Its label
 * depends on whether works_type is News, and its visibility and click handler depend on show_works
 * in the header model data. On tap, works_type picks an ARouter route and the current activity's
 * intent extras are forwarded to it. News instead navigates to the works_uri extra through
 * RouterWrapper. The model data is read again at tap time, so the route follows its state when
 * clicked rather than when bound.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.bct

class OriginalButtonBinder(
    private val header: WorksCommentDetailController,
    private val mpView: MPView
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A missing works_type reads as 0. Only a TextView gets a label; other view types keep
        // their content but still receive the click handling below.
        if (WorksType.News.value() == this.header.model.getData().getIntValue("works_type")) {
            if (view is TextView) {
                view.text = "查看原文"
            }
        } else if (view is TextView) {
            view.text = "查看原作品"
        }
        // A missing show_works reads as false. In that case the view is hidden and any earlier
        // listener is cleared, which matters when the view is rebound.
        if (this.header.model.getData().getBooleanValue("show_works")) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val worksType = header.model.getData().getIntValue("works_type")
                    // Each branch builds one route and passes the launching intent's extras
                    // unchanged, so the target screen gets the same arguments this screen got. A
                    // works_type that matches none of the branches makes the tap do nothing.
                    if (worksType == WorksType.Article.value()) {
                        val string = header.model.getData().getString("author_id")
                        // An article whose author_id equals the value from bct.a().i() opens the
                        // myDetail route; any other article opens the detail route.
                        if (string == bct.a().i()) {
                            val postcard = ARouter.getInstance().build("/article/myDetail")
                            val intent = mpView.activity.intent
                            postcard.with(intent.extras).navigation(mpView.activity)
                        } else {
                            val postcard = ARouter.getInstance().build("/article/detail")
                            val intent = mpView.activity.intent
                            postcard.with(intent.extras).navigation(mpView.activity)
                        }
                    } else if (worksType == WorksType.ShortContent.value()) {
                        val postcard = ARouter.getInstance().build("/shortContent/detail")
                        val intent = mpView.activity.intent
                        postcard.with(intent.extras).navigation(mpView.activity)
                    } else if (worksType == WorksType.Album.value()) {
                        val postcard = ARouter.getInstance().build("/album/detail")
                        val intent = mpView.activity.intent
                        postcard.with(intent.extras).navigation(mpView.activity)
                    } else if (worksType == WorksType.Video.value()) {
                        val postcard = ARouter.getInstance().build("/videos/detail")
                        val intent = mpView.activity.intent
                        postcard.with(intent.extras).navigation(mpView.activity)
                    } else if (worksType == WorksType.DynamicContent.value()) {
                        val postcard = ARouter.getInstance().build("/dynamicContent/detail")
                        val intent = mpView.activity.intent
                        postcard.with(intent.extras).navigation(mpView.activity)
                    } else if (worksType == WorksType.RegisterEvent.value()) {
                        val postcard = ARouter.getInstance().build("/userEvent/detail")
                        val intent = mpView.activity.intent
                        postcard.with(intent.extras).navigation(mpView.activity)
                    } else if (worksType == WorksType.News.value()) {
                        // News opens the original work through the URI passed in the launching intent
                        try {
                            val intent = mpView.activity.intent
                            if (intent.extras != null) {
                                val intent2 = mpView.activity.intent
                                // The extras are checked for null and for the key before reading.
                                // A null value becomes an empty string, so the length check skips
                                // navigation.
                                if (intent2.extras.containsKey("works_uri")) {
                                    val intent1 = mpView.activity.intent
                                    var stringExtra: String? = intent1.extras.getString("works_uri")
                                    if (stringExtra == null) {
                                        stringExtra = ""
                                    }
                                    if (stringExtra.length > 0) {
                                        val postcardBuild = RouterWrapper.buildPostcard(stringExtra)
                                        // When buildPostcard returns null, no navigation happens.
                                        if (postcardBuild != null) {
                                            postcardBuild.navigation(mpView.activity)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception while reading the URI or navigating is logged through
                            // AppLog.d and swallowed, so the tap cannot crash the screen.
                            AppLog.d("查看原作品", e.message)
                        }
                    }
                }
            })
            view.setVisibility(View.VISIBLE)
        } else {
            view.setOnClickListener(null)
            view.setVisibility(View.GONE)
        }
    }
}

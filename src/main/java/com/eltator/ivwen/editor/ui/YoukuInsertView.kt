/*
 * Lets the user pick a Youku video to insert, either by typing a user name or by pasting a video
 * URL. Rendering binds the three rows to one click handler. If a user name is already stored,
 * rendering also opens the video-list screen straight away. The user-name path launches another
 * screen and passes its result back as this activity's result. The URL path shows a wait dialog
 * and asks the model to fetch the video; the outcome comes back through onComponentUpdate as a
 * property name, and on success the activity finishes with the video's id, title and thumbnail.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.YoukuInsertModel
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.BottomEditView
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.DefaultPrefsStore

class YoukuInsertView(activity: FragmentActivity) : AbstractView<YoukuInsertModel>(activity), View.OnClickListener {

    /**
     * One instance is used for both steps: showWaitDialog in the URL path, and hideWaitDialog in
     * each outcome branch of onComponentUpdate.
     */
    private val progressUtils = ProgressUtils()

    /**
     * These are assigned in onComponentRender, so the clicks they dispatch can only arrive after
     * rendering.
     */
    lateinit var vYoukuNickName: LinearLayout
    lateinit var vYoukuNickUrl: LinearLayout
    lateinit var vHelp: TextView

    /**
     * The model reports fetch outcomes as property names, and each branch here maps one outcome to
     * a UI reaction.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "youku:fetch:url:success" -> {
                progressUtils.hideWaitDialog(activity)
                val intent = Intent()
                // These values are read from the model, which the fetch has filled by the time it
                // reports success.
                intent.putExtra("video_id", model.videoId)
                intent.putExtra("title", model.title)
                intent.putExtra("thumb_path", model.thumbPath)
                activity.setResult(Activity.RESULT_OK, intent)
                // Besides the standard setResult, the same result is handed to RouterWrapper
                // together with the intent that launched this activity.
                RouterWrapper.onActivityResultOK(activity.intent, intent)
                activity.finish()
            }
            "youku:fetch:url:failed" -> {
                // A failure only dismisses the wait dialog, so the user stays on this screen and
                // can try again.
                progressUtils.hideWaitDialog(activity)
            }
            "youku:url:disable" -> {
                ErrorToast.showToastMessage("")
                progressUtils.hideWaitDialog(activity)
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The action bar's back button just delegates to onBackPressed.
        ActionBarController
            .buildWithRightColor(activity, R.id.v_actionbar_root, 0, View.OnClickListener {
                activity.onBackPressed()
            }, "", null, 0, null, 0)
            .inflate()
        vYoukuNickName = container.findViewById(R.id.v_youku_nickname)
        vYoukuNickUrl = container.findViewById(R.id.v_youku_url)
        vHelp = container.findViewById(R.id.v_help)
        // Each row's listener is wrapped by ClickUtils.disableReclick, so a quick double tap does
        // not open two dialogs.
        vYoukuNickName.setOnClickListener(ClickUtils.disableReclick(this))
        vYoukuNickUrl.setOnClickListener(ClickUtils.disableReclick(this))
        vHelp.setOnClickListener(ClickUtils.disableReclick(this))
        // A stored user name opens the video list right away
        val username = DefaultPrefsStore.a().b(DefaultPrefsStore.b.n, "")
        // With no stored name, rendering does nothing more and waits for the user to pick a row.
        if (!TextUtils.isEmpty(username)) {
            val bundle = Bundle()
            bundle.putString("username", username)
            RouterWrapper.startActivityForCallBack(activity, "", bundle, ActivityResultCallback { result ->
                if (result.isOk) {
                    val data = result.data
                    if (data != null) {
                        activity.setResult(Activity.RESULT_OK, data)
                        RouterWrapper.onActivityResultOK(activity.intent, data)
                        activity.finish()
                    }
                }
            })
        }
        return container
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.v_youku_nickname -> {
                // The event is recorded when the row is tapped and again after confirm, whatever
                // the input was.
                GrowthEventTracker.a().a("edit_video", "", model.trackParams)
                val fm = activity.fragmentManager
                BottomEditView.build(fm, "\u8bf7\u8f93\u5165\u4f18\u9177\u7528\u6237\u540d", "", 0, "").setOnChangeListener(object : BottomEditView.ChangeListener {
                    override fun onConfirm(text: String): Boolean {
                        // Empty input starts nothing, but onConfirm still records the event and
                        // returns true.
                        if (!TextUtils.isEmpty(text)) {
                            val bundle = Bundle()
                            bundle.putString("username", text)
                            RouterWrapper.startActivityForCallBack(activity, "", bundle, ActivityResultCallback { result ->
                                if (result.isOk) {
                                    val data = result.data
                                    if (data != null) {
                                        activity.setResult(Activity.RESULT_OK, data)
                                        RouterWrapper.onActivityResultOK(activity.intent, data)
                                        activity.finish()
                                    }
                                }
                            })
                        }
                        GrowthEventTracker.a().a("edit_video", "", model.trackParams)
                        return true
                    }
                    override fun onCancel() {}
                }).show2()
            }
            R.id.v_youku_url -> {
                GrowthEventTracker.a().a("edit_video", "", model.trackParams)
                val fm = activity.fragmentManager
                BottomEditView.build(fm, "", "", 0, "").setOnChangeListener(object : BottomEditView.ChangeListener {
                    override fun onConfirm(text: String): Boolean {
                        if (!TextUtils.isEmpty(text)) {
                            // The dialog opens before the fetch starts and is closed by whichever
                            // outcome the model reports.
                            progressUtils.showWaitDialog(activity , "")
                            model.fetchVideoByUrl(text)
                        }
                        GrowthEventTracker.a().a("edit_video", "", model.trackParams)
                        return true
                    }
                    override fun onCancel() {}
                }).show2()
            }
            R.id.v_help -> {
                // The help page opens in the in-app browser at a URL built from a host value taken
                // from ConfigSpUtils.
                ARouter.getInstance().build("/browser/general")
                    .withString("url", "https://${ConfigSpUtils.getInstance().S()}/1005?from=appview")
                    .navigation()
            }
        }
    }
}

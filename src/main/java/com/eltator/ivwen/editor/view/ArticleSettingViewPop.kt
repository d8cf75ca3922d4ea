/*
 * Shows an article's "other settings" screen as a bottom dialog spanning the screen width and
 * nearly its full height. onCreate inflates the layout, builds the action bar and settings view,
 * then loads the article named in the arguments into ArticleSettingModel, which renders into that
 * layout; onCreateDialog later wraps the already built root view, so it depends on onCreate having
 * run. From onCreate until onDestroyView the fragment is registered on EventBus and passes
 * container, cover and database-save messages to the model. A cancel reads the comment state and
 * runs the callback given to showDialog, and destroying the view reports how long the screen was
 * shown.
 */
package com.eltator.ivwen.editor.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.ArticlePublishSettingActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.ArticleSettingModel
import com.eltator.ivwen.editor.ui.ArticleSettingView
import com.umeng.apm.monitor.ArticleContainerMessage
import com.umeng.apm.monitor.ArticleCoverEditMessage
import com.umeng.apm.monitor.SaveNewDBMessage
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.ArticleSettingPopInterface
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.utils.DensityUtils
import com.umeng.apm.monitor.ArticleRecordDao
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class ArticleSettingViewPop : DialogFragment(), IProvider, ArticleSettingPopInterface,
    NotifyPropertyChanged.OnPropertyChangedListener {

    /**
     * Built in onCreate and later set as the dialog's content view in onCreateDialog.
     */
    lateinit var rootView: View
    lateinit var articleSettingPopView: ArticleSettingView
    var model = ArticleSettingModel()

    /**
     * Set only through showDialog on the new fragment and run once per cancel.
     */
    private var callBackInterface: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        rootView = LayoutInflater.from(activity).inflate(
            R.layout.editor_activity_article_setting,
            null
        )
        // Created before initModel because the model renders into this view.
        articleSettingPopView = ArticleSettingView(activity!!)

        initTitle()
        initModel()
        try {
            val reportData = JSONObject()
            reportData["aliases"] = "ArticleSettingViewPop"
            // The source path is added only when the host is an AbstractBaseActivity.
            if (activity != null && activity is AbstractBaseActivity) {
                reportData["path"] = (activity as AbstractBaseActivity).sourcePath
            }
            // Wrapped in try so a reporting failure cannot stop the dialog from being built.
            GrowthEventTracker.a().a("page", "show", reportData.toJSONString())

        } catch (e: Exception) {
            e.printStackTrace()
        }
        (activity as? ArticlePublishSettingActivity)?.traceOnPause()
        // Resets the start time so the duration reported in onDestroyView counts from creation.
        onResumeTime = System.currentTimeMillis()
    }

    private fun initTitle() {
        val v_actionbar = rootView.findViewById<ConstraintLayout>(R.id.v_actionbar)
        val root = rootView.findViewById<ConstraintLayout>(R.id.root)
        ActionBarController.buildWithIconRes(
            activity!!,   // [context]
            v_actionbar.id,
            R.drawable.nav_icon_close,  // icon resId
            View.OnClickListener {  // ClickListener
                dialog?.cancel()
            },
            "其他设置",
            null,
            0,
            null,
            0).build(LayoutInflater.from(activity!!), v_actionbar)
        v_actionbar.setBackgroundResource(R.drawable.bg_round12_ffffff)
        // The outer root stays transparent so only the action bar's rounded white background
        // shows.
        root.setBackgroundColor(activity?.resources!!.getColor(R.color.transprent))
    }

    /**
     * Both start at construction time; onCreate and onDestroyView overwrite them before they are
     * used.
     */
    var onResumeTime: Long = System.currentTimeMillis()
    var onPauseTime: Long = System.currentTimeMillis()

    // Reports how long the dialog was shown
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onCreate, so events stop arriving once the view is gone.
        EventBus.getDefault().unregister(this)
        onPauseTime = System.currentTimeMillis()
        if (onResumeTime > 0 && onPauseTime > 0) {
            val interval = onPauseTime - onResumeTime
            // A non-positive interval is not reported; for 2500 ms the duration string is "2.5".
            if (interval > 0) {
                val map = mapOf(
                    "UM_Key_Duration" to String.format(
                        Locale.SIMPLIFIED_CHINESE, "%.1f", (onPauseTime - onResumeTime)
                            .toFloat() / 1000.0
                    ),
                    "UM_Key_SourcePage" to javaClass.simpleName
                )
                UmengTracker.track("UM_Event_PageView", map)
                (activity as? ArticlePublishSettingActivity)?.recordClassName()
            }

        }
    }

    private fun initModel() {
        var bundle = this.arguments
        bundle?.let { argBundle ->
            val dbId = argBundle.getInt("article_dbid", 0)
            var article = ArticleService.getArticle(dbId)
            if (article == null){
                article = ArticleService.getArticle(argBundle.getString("mask_id") ?: "")
                if (article == null) {
                    // No dialog exists yet in onCreate, so the fragment itself is dismissed.
                    dismissAllowingStateLoss()
                    return
                }
            }
            // The article's share_with_nickname is rewritten through bct before the model receives
            // the article.
            article.share_with_nickname = bct.a().b(article.share_with_nickname, 0)
            (model as ArticleSettingModel).mArticle = article
        }
        (model as ArticleSettingModel).from = "article_publish_setting"
        (model as ArticleSettingModel).render(
            rootView as ViewGroup,
            articleSettingPopView,
            false
        )
        // Loads after render so the model fills views already attached to the root.
        model.load()
        // The publish state selects which of the two show events is sent.
        if (model.isPublish()) {
            GrowthEventTracker.a().a("success_page", "other_setting_show")
        } else {
            GrowthEventTracker.a().a("article_setting", "show")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.custom_action_shadow)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rootView)
        // Touching outside cancels the dialog, which goes through onCancel and its callback.
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window.setWindowAnimations(R.style.BottomDialogAnimStyle)
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // Leaves a 20dp gap at the top; for a 2000px screen at density 3 the height is 2000 - 60 =
        // 1940px.
        var olPreviewHeight = DensityUtils.getScreenHeight(
            activity
        ) - DensityUtils.dp2px(activity, 20f)
        params.height = olPreviewHeight
        window.attributes = params
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // Called before the callback so the view's comment state is read before the caller reacts.
        articleSettingPopView.getCommentState()
        callBackInterface?.invoke()

        super.onCancel(dialog)
    }

    // Exceptions thrown while showing are logged and ignored
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * An instance method, so a fragment is needed to create another; the default is an empty
     * arguments Bundle.
     */
    fun newInstance(args: Bundle = Bundle()): ArticleSettingViewPop {
        val fragment = ArticleSettingViewPop()
        fragment.arguments = args
        return fragment
    }

    override fun init(context: Context?) {
    }

    override fun onPropertyChanged(sender: Any, propertyName: String) {
        // Property changes are forwarded unchanged to the view, which decides what to redraw.
        articleSettingPopView.onComponentUpdate(sender, propertyName)
    }

    override fun showDialog(
        bundle: Bundle,
        fragmentManager: FragmentManager?,
        s: String,
        callBack: (() -> Unit)?
    ) {
        // A fresh fragment is shown each time; this instance only serves as the factory.
        val fragment = newInstance(bundle)
        fragment.setCallBack(callBack)
        fragment.show(fragmentManager!!, tag)
    }

    private fun setCallBack(call: (() -> Unit)?) {
        callBackInterface = call
    }

    /**
     * Both privacy handlers share a name; EventBus picks the one whose parameter type matches the
     * posted event, and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun privacy(event: ArticleContainerMessage?) {
        event?.let {
            model.updateContainerMessage(it.containerType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun privacy(event: ArticleCoverEditMessage?) {
        event?.let {
            model.updateCoverMessage(it.coverPath, it.coverType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDB(event: SaveNewDBMessage?) {
        // When the service already holds a database id other than -1, that id is copied to the
        // article and nothing else runs.
        if (ArticleService.getArticleDbId() != -1) {
            model.mArticle.setId(ArticleService.getArticleDbId())
            return
        } else {
            val localId = model.mArticle.getLocal_id()
            var articleDao = ArticleRecordDao()
            // Otherwise the article goes to the DAO's b; unless that returns -1, c looks it up by
            // local id and its id is copied.
            if (articleDao.b(model.mArticle) != -1) {
                var article = articleDao.c(localId)
                if (article != null) {
                    model.mArticle.setId(article.id)
                    return
                }
            }
            // Reached whenever neither path gives the article an id.
            AppCrashReporter.a.a(Throwable("login success copy db failed"))
        }
    }
}

package com.eltator.ivwen.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.logic.BrowseSelfModel
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.Data.MPShareItemNew
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareOnClickListener
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.ConfigStore
import org.aspectj.lang.JoinPoint

/**
 * The user's own work (/article/myDetail): its page in the explorer view, with "赞" (like or
 * unlike it), "评论" (its comments, see [WorksCommentActivity]), "分享" and "编辑" (the editor
 * on it). Extras: mask_id of the work, uri of its page, article_dbid of the local copy (for the
 * editor), title and cover (for sharing), show_share to open the share sheet at once (the publish banner's "点击分享").
 * Without uri the work's link is the app's article link (its domain and mask id).
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
class BrowseSelfActivity : BaseExplorerActivity(), View.OnClickListener {

    lateinit var articleInteractionViewModel: BrowseSelfModel

    private var maskId = ""
    private var praised = false
    private var praiseView: TextView? = null

    override fun getContentViewID(): Int {
        LifecycleProviders.of(EditorScope::class)?.inject(this)
        return R.layout.editor_activity_browse_self
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LifecycleProviders.of(this)
        super.onCreate(savedInstanceState)
        maskId = intent.getStringExtra("mask_id") ?: ""
        findViewById<ObservableWebViewNew>(R.id.browse_self_webview).injectExplorerView(explorer)
        findViewById<View>(R.id.browse_self_back).setOnClickListener(this)
        findViewById<View>(R.id.browse_self_edit).setOnClickListener(this)
        findViewById<View>(R.id.browse_self_comment).setOnClickListener(this)
        findViewById<View>(R.id.browse_self_share).setOnClickListener(this)
        praiseView = findViewById(R.id.browse_self_praise)
        praiseView?.setOnClickListener(this)
        val uri = intent.getStringExtra("uri")
        if (!uri.isNullOrEmpty() || maskId.isNotEmpty()) {
            loadUrl(link())
        }
        if (intent.getBooleanExtra("show_share", false)) showShareSheet()
    }

    /** The work's address: the uri it was opened with, else its article link. */
    private fun link(): String = intent.getStringExtra("uri")?.takeIf { it.isNotEmpty() } ?: "https://" + ConfigStore.a().S() + "/" + maskId

    /** The share sheet for this work; the medium picked shares it through [share]. */
    fun showShareSheet() {
        MPShareViewNew.newInstance(intent.getStringExtra("title"), "", link(), intent.getStringExtra("cover"), "link",
            JSONObject().apply { put("mask_id", maskId) })
            .setOnClickListener(object : ShareOnClickListener {
                override fun onClickBefore(item: MPShareItemNew, shareData: MPShareData): Boolean {
                    share(shareData)
                    return true
                }
            }).show(supportFragmentManager, "article_self")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.browse_self_back -> finish()
            R.id.browse_self_edit -> gotoEdit(this)
            R.id.browse_self_comment -> openComments()
            R.id.browse_self_share -> showShareSheet()
            R.id.browse_self_praise -> praise(!praised, 0)
        }
    }

    /** Opens the editor on this work (its local copy when the screen was given one). */
    fun gotoEdit(activity: Activity) {
        val intent = Intent(activity, ArticleEditActivity::class.java)
        intent.putExtra("article_dbid", this.intent.getIntExtra("article_dbid", -1))
        intent.putExtra("mask_id", maskId)
        activity.startActivity(intent)
    }

    /** Opens the comments of this work. */
    fun openComments() {
        startActivity(Intent(this, WorksCommentActivity::class.java)
            .putExtra("mask_id", maskId)
            .putExtra("works_type", 1)
            .putExtra("path", "article_detail_self"))
    }

    /** Shares this work through the share sheet. */
    fun share(data: MPShareData) {
        ShareManager.getInstance().share(this, data, null as MPShareListener?)
    }

    /** Likes ([isAdd]) or unlikes this work; [index] is where the tap came from (0: the bottom bar). */
    fun praise(isAdd: Boolean, index: Int) {
        if (maskId.isEmpty()) {
            return
        }
        articleInteractionViewModel.doPraise(isAdd, maskId, null).subscribe({ answer ->
            if (answer.getIntValue("code") == 1000) {
                praised = isAdd
                praiseView?.text = if (praised) "已赞" else "赞"
            } else {
                ErrorToast.showToastMessage(answer.getString("msg") ?: "")
            }
        }, { error ->
            ErrorToast.showToastMessage(error.message ?: "")
        })
    }

    companion object {
        /** The woven body of [gotoEdit] (see BrowseSelfAroundClosure). */
        @JvmStatic
        fun aroundBody(target: BrowseSelfActivity, activity: Activity, joinPoint: JoinPoint) {
            target.gotoEdit(activity)
        }

        /** The woven body of [openComments] (see BrowseSelfJoinPointClosure). */
        @JvmStatic
        fun aroundBody(target: BrowseSelfActivity, joinPoint: JoinPoint) {
            target.openComments()
        }

        /** The woven body of [share] (see BrowseSelfDataClosure). */
        @JvmStatic
        fun shareAroundBody(target: BrowseSelfActivity, data: MPShareData, joinPoint: JoinPoint) {
            target.share(data)
        }

        /** The woven body of [praise] (see BrowseSelfFlagIndexClosure). */
        @JvmStatic
        fun flagIndexAroundBody(target: BrowseSelfActivity, isAdd: Boolean, index: Int, joinPoint: JoinPoint) {
            target.praise(isAdd, index)
        }
    }
}

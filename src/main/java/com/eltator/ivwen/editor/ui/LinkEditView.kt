/*
 * Drives a link-entry screen: it binds the link and description fields already present in the
 * container, lets the user pick an article from a routed picker screen, and returns the outcome to
 * the hosting activity through setResult and finish. The model's "linkedit:model:init" update
 * fills the fields, shows or hides the delete button and picks the title. Submitting normalises
 * the typed address and rejects an empty, malformed or current-article link with a toast.
 * Otherwise it writes action "done", the link and a description into the activity's intent, while
 * the delete button writes action "delete". Tracking events are sent only when the model has a
 * non-empty trackValue.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LinkEditModel
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mvvm2.ui.actionbar.MPActionBar2
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.GrowthEventTracker
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class LinkEditView(activity: FragmentActivity) : AbstractView<LinkEditModel>(activity) {

    private lateinit var buttonDelete: View

    private lateinit var linkEdit: EditText
    private lateinit var descEdit: EditText

    private lateinit var actionBar: MPActionBar2

    /**
     * Nothing is inflated here: the views are looked up in the given container, and that same
     * container is returned.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {

        linkEdit = container.findViewById(R.id.edit_link)
        descEdit = container.findViewById(R.id.edit_desc)

        buttonDelete = container.findViewById(R.id.button_delete)

        actionBar = container.findViewById<MPActionBar2>(R.id.v_actionbar_root).apply {
            this.setBackViewClick {
                activity.onBackPressed()
            }
            this.setAction1ViewClick {
                submitLink()
                // This tracking runs after submitLink returns, whether or not the link was
                // accepted.
                if (!TextUtils.isEmpty(model.trackValue)) {
                    GrowthEventTracker.a().a("edit", "f_tjlj_done", model.trackValue)
                }
            }
        }

        container.findViewById<RelativeLayout>(R.id.rl_link_go).setOnClickListener {
            // The keyboard is hidden before the picker screen opens.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(linkEdit.windowToken, 0)

            RouterWrapper.startActivityForResult(activity, "/article/pick", null, object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        val webLink = data.getStringExtra("link")
                        // A result without "dbid" gives -1, so it counts as a different article
                        // unless articleDbId is also -1.
                        val dbId = data.getIntExtra("dbid", -1)
                        val articleTitle = data.getStringExtra("link_desc")
                        // Picking the article currently being edited is refused, and the fields
                        // stay as they were.
                        if (model.articleDbId == dbId) {
                            ErrorToast.showToastMessage("请勿添加当前文章。")
                        } else {
                            linkEdit.setText(webLink)
                            descEdit.setText(articleTitle)
                        }
                    }
                }
            })
            if (!TextUtils.isEmpty(model.trackValue)) {
                GrowthEventTracker.a().a("edit", "f_ljdwdmp", model.trackValue)
            }
        }

        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "linkedit:model:init" -> refreshView()
        }
    }

    private fun refreshView() {
        // Overwrites anything the user typed, so this should run only on model init.
        linkEdit.setText(model.link)

        // The description is restored only when a link exists, and the delete button is offered
        // only for an existing link.
        if (!TextUtils.isEmpty(model.link)) {
            descEdit.setText(SpannableStringBuilder(model.linkDesc))
            buttonDelete.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            buttonDelete.visibility = View.INVISIBLE
        }

        // The title is chosen from the field's text just set, which here equals model.link.
        if (TextUtils.isEmpty(linkEdit.text.toString())) {
            actionBar.setCenterTitleView("添加链接")
        } else {
            actionBar.setCenterTitleView("修改链接")
        }

        // Each refresh replaces the previous listener, so only one delete handler exists.
        buttonDelete.setOnClickListener {
            activity.getIntent()
                    .putExtra("action", "delete")
            activity.setResult(Activity.RESULT_OK, activity.getIntent())
            activity.finish()
        }
    }

    private fun submitLink() {
        // Example: "  example.com\n" becomes "example.com".
        var url_add = linkEdit.text.toString().trim().replace("\n".toRegex(), "")

        //如果为空的情况先验证
        if (TextUtils.isEmpty(url_add)) {
            ErrorToast.showToastMessage("链接地址不能为空")
            return
        }

        try {
            val parse = url_add.toHttpUrlOrNull()
            if (null != parse) {
                url_add = if (TextUtils.isEmpty(parse.scheme)) {
                    "http://$url_add"
                } else {
                    parse.toString()
                }
            } else {
                if (!url_add.startsWith("http://") && !url_add.startsWith("https://")) {
                    url_add = "http://$url_add"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!Patterns.WEB_URL.matcher(url_add).matches()) {
            ErrorToast.showToastMessage("链接地址不正确，请检查修改")
            return
        } else {
            // For URLs that UrlUtils classifies as type 2, the embedded article id is looked up so
            // that a link to the article being edited is refused.
            if (UrlUtils.getURLType(url_add) == 2) {
                val articleId = UrlUtils.getArticleId(url_add)
                val article = ArticleService.findArticle(articleId)
                if (article != null && model.articleDbId == article.id) {
                    ErrorToast.showToastMessage("请勿添加当前文章。")
                    return
                }
            }
        }

        val title_add = descEdit.text.toString()
        // Reusing the launching intent returns its original extras together with the result
        // fields.
        val intent = activity.intent
        intent.putExtra("action", "done")
        intent.putExtra("link", url_add)
        // An empty description falls back to a fixed default label.
        intent.putExtra("link_desc", if (TextUtils.isEmpty(title_add)) "网页链接" else title_add)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

}

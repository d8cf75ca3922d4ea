/*
 * Shows an editor's article title row and lets the user change that title on a separate page.
 * Render inflates a header layout and moves the parent's shared title EditText and TextView into
 * its container. Tapping the tip icon or the read-only title opens the "/edit/title" route. An OK
 * result writes title, style and rich title onto the parent's article, passes them to the
 * repository, and reruns the load update so the right widget shows. The title widgets belong to
 * model.parent, so they must be detached from any earlier parent before this view adds them.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.widget.BadgeDrawable
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

/**
 * Description: 文章编辑页 标题 Item 展示
 */
class EditorArticleHeaderView(activity: FragmentActivity) :
    AbstractView<EditorArticleItemModel>(activity), View.OnClickListener {

    lateinit var rootView: View
    lateinit var vTitleTip: ImageView
    lateinit var vTitleContainer: RelativeLayout
    /**
     * Reset to null on every render and read only in goToEditTitlePage, where a null badge means
     * the badge step is skipped.
     */
    var badgeDrawable: BadgeDrawable? = null

    /**
     * Only "editor:article:item:load" is handled; any other property name just goes to the
     * superclass.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "editor:article:item:load" -> {
                val isTypeTwo = AccountPrefs.getInstance().isTypeTwo
                // The editable field shows only when isTypeTwo is false and there is no rich
                // title. For example, isTypeTwo false and rich_text_title "" shows the EditText
                // filled with the plain title. Otherwise the TextView shows the matcher text for
                // the rich title, or the plain title when no rich title exists.
                if (!isTypeTwo && TextUtils.isEmpty(model.parent.article.rich_text_title)) {
                    model.parent.titleEditText?.visibility = View.VISIBLE
                    model.parent.titleTextView?.visibility = View.GONE
                    // A null title becomes an empty string, so the widget never receives null.
                    model.parent.titleEditText?.setText(model.parent.article.title ?: "")
                } else {
                    model.parent.titleEditText?.visibility = View.GONE
                    model.parent.titleTextView?.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(
                            model.parent.article.rich_text_title
                        )
                    ) {
                        model.parent.titleTextView?.text = model.getMatcherTextForTitle()
                    } else {
                        model.parent.titleTextView?.text = model.parent.article.title ?: ""
                    }
                }
            }
        }
    }

    /**
     * Each call inflates a fresh layout, so the shared title widgets have to be moved out of
     * whatever container held them before.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = inflater.inflate(R.layout.editor_item_article_edit_header, container, false)
        vTitleTip = rootView.findViewById(R.id.v_title_tip)
        badgeDrawable = null
        MPInflaterFactory.addTranslucentStateForImageView(
            vTitleTip,
            activity.resources.getDrawable(R.drawable.editor_icon_writing_icon_title_vip),
            activity
        )
        vTitleContainer = rootView.findViewById(R.id.v_title_container)
        // Adoption runs only while the container has no children, so the widgets are not added
        // twice to the same container.
        if (vTitleContainer.childCount == 0) {
            model.parent.titleEditText?.let { title ->
                //这里有可能加过，没有移除
                title.parent?.let {
                    (it as RelativeLayout).removeAllViews()
                }
                // Posted so lineCount is read after the title has been laid out. A multi-line
                // title gets 0dp top and bottom padding; a single line gets 3dp top and 2dp
                // bottom. Both cases use 15dp left and right.
                vTitleContainer.post(object : Runnable {
                    override fun run() {
                        if (title.lineCount > 1) {
                            vTitleContainer.setPadding(
                                DensityUtils.dp2px(15f, MPApplication.getInstance()),
                                DensityUtils.dp2px(0f, MPApplication.getInstance()),
                                DensityUtils.dp2px(15f, MPApplication.getInstance()),
                                DensityUtils.dp2px(0f, MPApplication.getInstance())
                            )
                        } else {
                            vTitleContainer.setPadding(
                                DensityUtils.dp2px(15f, MPApplication.getInstance()),
                                DensityUtils.dp2px(3f, MPApplication.getInstance()),
                                DensityUtils.dp2px(15f, MPApplication.getInstance()),
                                DensityUtils.dp2px(2f, MPApplication.getInstance())
                            )
                        }
                    }
                })
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                vTitleContainer.addView(title, -1, -2)
            }
            // The old container was cleared above, so the TextView has no parent here if it shared
            // that container with the EditText.
            model.parent.titleTextView?.let {
                vTitleContainer.addView(it, -1, -2)
                // Tapping the read-only title logs a tracking event with the parent's create
                // entry, then opens the same editing page as the tip icon.
                it.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //友盟记录点击事件
                        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                            "UM_Key_ButtonName" to "输入文章标题",
                            "UM_Key_ButtonType" to "文章发布",
                            "UM_Key_ContentType" to "文章",
                            "UM_Key_CreateEntry" to model.parent.createEntry

                        ))
                        goToEditTitlePage()
                    }
                }))
            }
        }

        // This view is the listener, and onClick picks the action by view id.
        vTitleTip.setOnClickListener(ClickUtils.disableReclick(this))
        return rootView
    }

    /**
     * Only the tip icon's id is handled; clicks from any other view do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.v_title_tip -> {
                //友盟记录点击事件
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                    "UM_Key_ButtonName" to "高级标题",
                    "UM_Key_ButtonType" to "文章发布",
                    "UM_Key_ContentType" to "文章",
                    "UM_Key_CreateEntry" to model.parent.createEntry

                ))
                goToEditTitlePage()
            }
        }
    }

    private fun goToEditTitlePage() {
        // A showing badge is hidden, and a "vip_title_label_show" value is stored in the key-value
        // store.
        badgeDrawable?.let {
            if (it.isShowing()) {
                it.setShowing(false)
                GlobalKvStore.a.a("vip_title_label_show", true)
            }
        }
        // Focus is cleared and the keyboard hidden before leaving, so no input stays attached to
        // the title field.
        model.parent.titleEditText?.let { title ->
            title.clearFocus()
            KeyboardUtils.hideKeyboardForView(activity, title)
        }
        // The page receives the current title fields from model.data, a length limit of 100 and an
        // animation flag.
        val bundle = Bundle()
        bundle.putString("title", model.data.title)
        bundle.putString("title_style", model.data.title_style)
        bundle.putString("rich_title", model.data.rich_text_title)
        bundle.putInt("limit", 100)
        bundle.putBoolean("newanim", true)
        RouterWrapper.startActivityForCallBack(
            activity,
            "/edit/title",
            bundle,
            object : ActivityResultCallback {
                override fun onResult(result: ActivityResult) {
                    // Results other than RESULT_OK leave the article unchanged.
                    if (result.resultCode == Activity.RESULT_OK) {
                        // Missing extras become empty strings, so the article fields are never set
                        // to null here.
                        val title = result.data.getStringExtra("title") ?: ""
                        val titleStyle = result.data.getStringExtra("title_style") ?: ""
                        val richTitle = result.data.getStringExtra("rich_title") ?: ""
                        model.parent.article.title = title
                        model.parent.article.title_style = titleStyle
                        model.parent.article.rich_text_title = richTitle
                        model.parent.repository.updateTitle(model.parent.article, title, titleStyle, richTitle)
                        // Reruns the load branch with the new values. A non-empty rich title now
                        // switches the display to the TextView.
                        onComponentUpdate(0, "editor:article:item:load")
                    }
                }
            }
        )
        GrowthEventTracker.a().a("edit", "vip_typeface_click")
    }
}

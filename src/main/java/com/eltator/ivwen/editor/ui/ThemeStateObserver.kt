/*
 * Reacts to named property and event notifications from a theme model, keeping a view pager, its
 * tab indicator and the template adapter models in step, starting an image picker, or sending
 * analytics reports. The `when` block gives a Boolean, and only the load and store-template-change
 * names give true; that value gates a rebuild of every pager page from `displayThemes`. Whatever
 * the name, the method then rebinds the page's template views. On pager item 0 they get
 * user-template visibility rules and click handlers, and on any other item they get hiding
 * binders. All shared state is reached through `host.controller`: its model, page list, pager and
 * indicator.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import java.io.File

/**
 * Implements `Function3`, so an instance can be passed wherever a three-argument callback of page,
 * sender and name is expected.
 */
class ThemeStateObserver(
    private val host: ThemeChooserHost,
    private val navigatorAdapter: ThemeTabsAdapter
) : Function3<MPView, Any, String, Unit> {

    override fun invoke(page: MPView, sender: Any, event: String) {
        onStateChanged(page, sender, event)
    }

    fun onStateChanged(page: MPView, sender: Any, propertyName: String) {
        when (propertyName) {
            "ThemeModel:property:selectedTemplate" -> {
                // Pager target is the selected theme's position in `displayThemes`, or the current
                // item when nothing is selected; for example, a selected theme at index 2 moves
                // the pager to 2. `indexOf` yields -1 when the theme is not in the list, and that
                // value is assigned as is.
                var selectIndex = host.controller.model.selectedTheme?.run {
                    host.controller.model.displayThemes.indexOf(this)
                } ?: let {
                    host.controller.viewPager.currentItem
                }
                host.controller.viewPager.currentItem = selectIndex
                host.controller.model.displayArticleTemplate()
                false
            }
            "ThemeModel:event:load", "ThemeModel:ThemeTemplateAdapterModel:event:changeStoreTemplate" -> {
                true
            }
            "ThemeModel:event:chooseImg" -> {
                // The cast throws ClassCastException if the page's activity is not an Activity.
                // Only results passing `ResultOkPredicate` reach `CustomTemplateResultObserver`.
                WeakActivityHolder.of(page.activity as Activity)
                    .newRequest()
                    .compress(true)
                    .maxCoverFileSize(1)
                    .finishTitle("相机胶卷")
                    .isTemplate(false)
                    .ratio("header")
                    .next(true)
                    .showCameraShot(false)
                    .circleDimmedLayer(true)
                    .request()
                    .filter(ResultOkPredicate())
                    .safeSubscribe(CustomTemplateResultObserver(host.controller))
                false
            }
            "ThemeModel:event:doRemoveFav" -> {
                // On the tab whose title equals this literal, every adapter model is refreshed,
                // and the unchecked cast throws if any value is not a `ThemeTemplateAdapterModel`.
                // On other tabs only the model keyed "-2" reloads, and a missing key is skipped
                // through the nullable cast.
                var currentViewPageItem: CommentPagerAdapter.CommentTabItem<JSONObject> =
                    host.controller.pages[host.controller.viewPager.currentItem]
                if (currentViewPageItem.getTitle() == "我的") {
                    host.controller.model.adapterModels.forEach {
                        (it.value as ThemeTemplateAdapterModel).refresh()
                    }
                } else {
                    (host.controller.model.adapterModels["-2"] as ThemeTemplateAdapterModel?)?.load()
                }
                GrowthEventTracker.a().a(
                    "moban",
                    "moban_collect_qx",
                    JSONObject().apply {
                        // Both fields are null when no template is selected.
                        this["name"] = host.controller.model.selectedTemplate?.getString("name")
                        this["id"] = host.controller.model.selectedTemplate?.getString("id")
                    }.toJSONString()
                )
                false
            }
            "ThemeModel:event:doAddFav" -> {
                // The animation plays only when the navigator adapter returns a view; the refresh
                // logic below matches the remove case.
                val lottieView = navigatorAdapter.getLottieView()
                lottieView?.playAnimation()
                var currentViewPageItem: CommentPagerAdapter.CommentTabItem<JSONObject> =
                    host.controller.pages[host.controller.viewPager.currentItem]
                if (currentViewPageItem.getTitle() == "我的") {
                    host.controller.model.adapterModels.forEach {
                        (it.value as ThemeTemplateAdapterModel).refresh()
                    }
                } else {
                    (host.controller.model.adapterModels["-2"] as ThemeTemplateAdapterModel?)?.load()
                }
                GrowthEventTracker.a().a(
                    "moban",
                    "moban_collect_click",
                    JSONObject().apply {
                        this["name"] = host.controller.model.selectedTemplate?.getString("name")
                        this["id"] = host.controller.model.selectedTemplate?.getString("id")
                    }.toJSONString()
                )
                false
            }
            "ThemeModel:event:apply:error" -> {
                GrowthEventTracker.a().a("moban","moban_xj_toast",
                    JSONObject().apply {
                        this["id"] = host.controller.model.articleTemplateId
                    }.toJSONString()
                )
                // Runs after the report is sent, so the report still carries the current
                // `articleTemplateId`.
                host.controller.model.changeTheme(null)
                false
            }
            else -> {
                // Unknown names skip the rebuild, but the view binding further down still runs.
                false
            }
        }.run {
            // Only load events rebuild the theme pages
            if (!this) {
                return
            }

            // Clearing first keeps pages from piling up across repeated load events; one page is
            // then added per theme, in list order.
            host.controller.pages.clear()
            val jsonThemes = host.controller.model.displayThemes
            for (i in 0 until jsonThemes.size) {
                host.callAddPage(jsonThemes.getJSONObject(i), host.layoutInflater)
            }
            // Both the indicator and the pager adapter must be told, or the tab count and page
            // count drift apart.
            host.controller.viewPagerIndicator.navigator.notifyDataSetChanged()
            host.controller.viewPager.adapter?.notifyDataSetChanged()
            // With no selected theme this looks up null, which normally gives -1.
            var selectIndex = host.controller.model.displayThemes.indexOf(host.controller.model.selectedTheme)
            host.controller.viewPager.currentItem = selectIndex
            page.findViewById<View>(R.id.layout_theme_overlay)?.visibility = View.GONE
        }

        if (host.controller.model.data.containsKey("theme_store_notice_beginning_at")) {
            host.controller.model.data.containsKey("theme_store_notice_ending_at")
        }

        if (host.controller.viewPager.currentItem == 0) {
            val onClickListener = View.OnClickListener {
                // Counts favourite templates whose `is_custom` is true, so 99 lets creation go on
                // and 100 shows the toast and stops. Any element that is not a JSONObject makes
                // the cast throw.
                if (host.controller.model.displayFavTemplates.filter { t -> (t as JSONObject).getBooleanValue("is_custom") }.size >= 100) {
                    ErrorToast.showToastMessage("最多创建100个自定义模版")
                    return@OnClickListener
                }
                host.controller.model.a("ThemeModel:event:chooseImg")
            }
            val onClickListener1 = View.OnClickListener {
                // When the account check fails, posts an error event with the activity and stops.
                val accountSpUtils = AccountSpUtils.getInstance()
                if (!accountSpUtils.P()) {
                    host.controller.model.a(
                        "ArticlePreviewActivity:event:error:usertemplate", page.activity
                    )
                    return@OnClickListener
                }

                if (host.controller.model.userTemplate != null) {
                    // Applies the existing user template: it copies only its `bg_img`, clears the
                    // official template string, loads the full template as style options, then
                    // resets the model. Without a user template, the click falls through to the
                    // creation flow, including its limit of 100.
                    host.controller.model.articleUserTemplate = JSONObject().apply {
                        this["bg_img"] =
                            host.controller.model.userTemplate!!.getJSONObject("bg_img")
                    }
                    host.controller.model.styleModel.offcialTemplateAll = ""
                    host.controller.model.styleModel.setOptions(host.controller.model.userTemplate!!)
                    host.controller.model.reset()
                } else {
                    onClickListener.onClick(it)
                }
            }
            page.bind(R.id.layout_theme_member_img, ShowImageBinder)
            page.withView<View>(R.id.layout_theme_item_selected) {
                // Visible only while a draft user template is in use and no catalogue template is
                // selected.
                if (host.controller.model.isUsedDraftUserTemplate && host.controller.model.selectedTemplate == null) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            page.withView<View>(R.id.layout_theme_edit_cover) {
                if (host.controller.model.userTemplate != null) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
                // Wrapping the creation listener means editing the cover also goes through the
                // limit of 100.
                it.setOnClickListener(ChooseImgAndReportClickListener(onClickListener))
            }
            page.withView<ImageView>(R.id.layout_theme_item_img) {
                it.setImageResource(R.drawable.editor_icon_create_template)
                // The create icon and the background image below are shown in opposite cases, so
                // exactly one of them is visible at a time.
                if (host.controller.model.userTemplate == null) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
                it.setOnClickListener { v ->
                    page.findViewById<ImageView>(R.id.iv_badge_label)?.let {
                        if (it.visibility == View.VISIBLE) {
                            page.findViewById<ImageView>(R.id.iv_badge_label)?.visibility =
                                View.GONE
                            GlobalKvStore.a.a("vip_theme_label_show", true)
                        }
                    }
                    onClickListener1.onClick(v)
                    GrowthEventTracker.a().a("moban", "moban_cjmb_click",
                        JSONObject().apply {
                            this["sign"] = "red"
                            this["name"] = "自定义模板"
                            this["id"] = "-1"
                            this["type"] = "article"
                            this["tag"] = "我的"
                        }.toJSONString()
                    )
                }
            }
            page.bind<ImageView>(R.id.iv_badge_label, VipLabelVisibilityBinder(page))
            page.withView<MPDraweeView>(R.id.layout_theme_item_img_bg) {
                if (host.controller.model.userTemplate != null) {
                    it.visibility = View.VISIBLE
                    val template = host.controller.model.userTemplate!!
                    val bgImg = template.getJSONObject("bg_img")
                    val url = bgImg?.getString("url") ?: ""
                    // A value starting with "http" loads as a remote URL; anything else, including
                    // a missing URL, is passed as a local file path.
                    if (url.startsWith("http")) {
                        it.setImageUrl(url)
                    } else {
                        it.setActualImageFile(File(url))
                    }
                } else {
                    it.visibility = View.GONE
                }

                // Tapping the background applies the user template or starts creation, the same as
                // tapping the icon.
                it.setOnClickListener(onClickListener1)
            }
        } else {
            // Non-first pages hide the user-template views and drop their click handlers. Only the
            // template-library image gets a binder with the controller and page.
            page.bind(R.id.layout_theme_member_img, HideImageBinder)
            page.bind(R.id.layout_theme_item_selected, HideViewBinder)
            page.bind(R.id.layout_theme_edit_cover, HideViewAndClearClickBinder)
            page.bind<ImageView>(R.id.layout_theme_item_img, TemplateLibImageBinder(host.controller, page))
            page.bind<ImageView>(R.id.iv_badge_label, HideImageOnlyBinder)
            page.bind<MPDraweeView>(R.id.layout_theme_item_img_bg, HideImageAndClearClickBinder)
        }
    }
}

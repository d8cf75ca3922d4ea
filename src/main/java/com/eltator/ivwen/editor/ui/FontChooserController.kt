/*
 * Builds the font-picker panel of the article preview editor: a two-column grid of font cells and
 * divider rows, bound to a FontModel. Each font cell shows a preview, title, VIP badge, selection
 * mark and a download icon that depends on whether the font file is on disk. Tapping a cell
 * applies the font from disk or starts a download through the grid's adapter model, records the
 * chosen id and logs tracking events. On resume or refresh the list scrolls the selected font into
 * view and logs exposure for fully visible fonts, which it also does whenever scrolling stops.
 * build must run first because it creates main, and every update and lifecycle override forwards
 * to main.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.FontModel
import com.eltator.ivwen.editor.logic.FontTemplateAdapterModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.showMemberCenterLight
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.e
import java.io.File

/**
 * Wraps one inner controller, main, and passes host lifecycle calls and property updates through
 * to it, so the whole font UI lives inside that single tree.
 */
class FontChooserController(activity: FragmentActivity, model: FontModel) : StatefulViewController<FontModel>(activity) {
    override var model: FontModel = model

    /**
     * Assigned only inside build; calling doUpdate or any onHost method before build throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: ViewController

    /**
     * 设置好预览的内容
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            // The outer layout holds the font grid as its only added child and also listens for
            // FontModel events through the doUpdate block at its end.
            main = MPLayout(activity, R.layout.editor_article_preview_font_ui_layout, R.id.viewpager) {
                addView(run {
                    // The factory list is ordered font cell, titled divider, fixed bottom divider.
                    // With view types counted from zero, the full-span set {1, 2} matches the two
                    // divider entries, so only font cells share rows two at a time.
                    MPListGrid<JSONArray, JSONObject, FontTemplateAdapterModel>(activity, model.adapterModel, arrayListOf<MPListGrid<JSONArray, JSONObject, FontTemplateAdapterModel>.() -> ViewController>(

                            // 字体
                            list@{
                                MPView(activity, R.layout.editor_article_preview_font_ui_layout_item) {
                                    doUpdate { sender, _ ->
                                        val m = sender as JSONObject
                                        val isVip = m.e("is_vip", true)
                                        val url = m.a("font_url", true)
                                        // The file name is everything after the last slash of the
                                        // font URL. For example, ".../fonts/abc.ttf" gives
                                        // "abc.ttf". A URL with no slash gives lastIndexOf -1, so
                                        // the start index is 0 and the whole string is used.
                                        val name = url.substring(url.lastIndexOf('/') + 1)
                                        // The same File is used both to choose the download icon's
                                        // visibility and to decide in the click handler whether to
                                        // apply the font or download it first.
                                        val file = File(FileUtils.getFontFilePath(activity, name))

                                        bindView<MPDraweeView>(R.id.layout_theme_item_img) {
                                            setImageUrl(m.a("preview_img_url_v6", true))
                                            visibility = View.VISIBLE
                                        }
                                        bindView<MPDraweeView>(R.id.layout_theme_item_right_top_img) {
                                            visibility = View.GONE
                                        }
                                        bindView<View>(R.id.layout_theme_item_selected) {
                                            // The check mark is driven only by comparing integer
                                            // ids with the parent's curSelectedFontId. A new
                                            // selection shows up on a cell only after that cell is
                                            // bound again.
                                            visibility = if (this@list.model.parent.curSelectedFontId == m.getIntValue("id")) {
                                                View.VISIBLE
                                            } else {
                                                View.GONE
                                            }
                                        }
                                        bindView<View>(R.id.layout_theme_item_right_bottom_iv) {
                                            // The download icon appears only while the font file
                                            // is missing from local storage.
                                            visibility = if (file.exists()) {
                                                View.GONE
                                            } else {
                                                View.VISIBLE
                                            }
                                        }
                                        // Every bind hides the progress bar. Only the click path
                                        // below shows it, and the next bind of this cell clears it
                                        // again.
                                        bindView<View>(R.id.layout_theme_item_right_bottom_pb) {
                                            visibility = View.GONE
                                        }

                                        bindView<AppCompatTextView>(R.id.font_title_tv) {
                                            text = m.a("title", true)
                                        }
                                        bindView<View>(R.id.v_iv_font_vip) {
                                            visibility = if (isVip) {
                                                View.VISIBLE
                                            } else {
                                                View.GONE
                                            }
                                        }

                                        // Tapping a cell that is already downloading goes through
                                        // the same path again, so downloadFont can be called more
                                        // than once for one font.
                                        onClick {
                                            val param = JSONObject().apply {
                                                put("font_title", m.a("title", true))
                                            }
                                            GrowthEventTracker.a().a("edit", "font_style_click", param.toJSONString())
                                            // A font already on disk is applied at once. Otherwise
                                            // the icon is swapped for the progress bar and the
                                            // download is handed to the adapter model together
                                            // with the target file.
                                            if (file.exists()) {
                                                // 取出这个项目的字体数据, 并提交到model
                                                this@list.model.changeFont(m)
                                            } else {
                                                bindView<View>(R.id.layout_theme_item_right_bottom_iv) {
                                                    visibility = View.GONE
                                                }
                                                bindView<View>(R.id.layout_theme_item_right_bottom_pb) {
                                                    visibility = View.VISIBLE
                                                }
                                                // 根据当前的字体数据, 下载并提交到model
                                                this@list.model.downloadFont(m, file)
                                            }
                                            // The selected id is set whether the font was applied
                                            // or only started downloading, so the check mark moves
                                            // to this cell even before the file exists.
                                            this@list.model.parent.curSelectedFontId = m.getIntValue("id")
                                            //会员特权拦截
                                            if (isVip) {
                                                val meipianUser = AccountSpUtils.getInstance()
                                                if (!meipianUser.isTypeTwo) {
                                                    activity.showMemberCenterLight("exclusive_font", leftText = "试用")
                                                }
                                            }

                                            // This click event sends MouldID and MusicID as 0. The
                                            // exposure events below send empty strings in those
                                            // fields.
                                            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                                                "UM_Key_ButtonName" to m.getString("title"),
                                                "UM_Key_ButtonType" to "字体",
                                                "UM_Key_ContentType" to "文章",
                                                "UM_Key_MouldID" to 0,
                                                "UM_Key_MusicID" to 0,
                                                "UM_Key_CreateEntry" to this@list.model.parent.articleSourceType
                                            ))
                                        }
                                    }
                                }
                            },

                            // 分割线
                            {
                                // The section divider shows its title and hides the bottom line.
                                MPView(activity, R.layout.editor_article_preview_font_ui_divider_item) {
                                    doUpdate { sender, _ ->
                                        val title = (sender as JSONObject).a("title", true)
                                        bindView<AppCompatTextView>(R.id.font_divider_title_tv) {
                                            text = title
                                            visibility = View.VISIBLE
                                        }
                                        bindView<View>(R.id.font_divider_btm_view) {
                                            visibility = View.GONE
                                        }
                                        bindView<View>(R.id.font_divider_top_view) {
                                            // The top line is hidden only for the
                                            // recently-used-fonts heading, so that section has no
                                            // rule above it. Any other title, including an empty
                                            // one, keeps the line.
                                            visibility = if (TextUtils.isEmpty(title) || title != "最近使用的字体") {
                                                View.VISIBLE
                                            } else {
                                                View.GONE
                                            }
                                        }
                                    }
                                }
                            },

                            // 下方固定不变的分割线
                            {
                                // The bottom divider ignores the item's content: it always hides
                                // the title and shows both lines.
                                MPView(activity, R.layout.editor_article_preview_font_ui_divider_item) {
                                    doUpdate { sender, _ ->
                                        sender as JSONObject
                                        bindView<AppCompatTextView>(R.id.font_divider_title_tv) {
                                            visibility = View.GONE
                                        }
                                        bindView<View>(R.id.font_divider_btm_view) {
                                            visibility = View.VISIBLE
                                        }
                                        bindView<View>(R.id.font_divider_top_view) {
                                            visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                    ), spanCount = 2, fullSpanTypes = setOf(1, 2)) {
                        // Runs for the resume and refresh events only. A String sender skips both
                        // scrolling and exposure logging, and a Boolean sender skips only the
                        // scroll. The datachanged notice at the end is sent in every case.
                        doUpdate { sender, t ->

                            if (t == "MPList:event:onHostResume"
                                    || t == "MPDataList:event:refresh") {
                                if (sender !is String) {
                                    bind<RecyclerView>(R.id.swipe_target) {
                                        val font = model.parent.selectedFont
                                        if (font != null) {
                                            val layoutManager = this.layoutManager as LinearLayoutManager
                                            if (sender !is Boolean) {
                                                // indexOf matches the parent's selectedFont object
                                                // against the list's items, so the lookup depends on
                                                // that object being equal to one of them.
                                                val index = model.items.indexOf(font)
                                                // -1 means the selected font is not in the list.
                                                if (index != -1) {
                                                    // The list scrolls only when the selected font lies
                                                    // outside the visible range. Posting delays
                                                    // smoothScrollToPosition until after the current
                                                    // update has finished.
                                                    if (index < layoutManager.findFirstVisibleItemPosition() || index > layoutManager.findLastVisibleItemPosition()) {
                                                        post {
                                                            AppLog.d("tag", "fontchoosercontroller and index is: $index")
                                                            smoothScrollToPosition(index)
                                                        }
                                                    }
                                                }
                                            }
                                            // Exposure is counted only for completely visible
                                            // rows. If none exist, both positions are -1
                                            // (NO_POSITION). The range -1..-1 then runs once with
                                            // i = -1, and the i >= 0 check below skips it.
                                            val firstVisibPos = layoutManager.findFirstCompletelyVisibleItemPosition()
                                            val lastVisibPos = layoutManager.findLastCompletelyVisibleItemPosition()
                                            for (i in firstVisibPos..lastVisibPos) {
                                                if (i >= 0) {
                                                    val title = model.items.getJSONObject(i).a("title", true)
                                                    // Divider rows fall in the same range. Their section
                                                    // titles ("最近使用的字体", "所有字体") and empty titles are
                                                    // skipped, so only font names are reported.
                                                    if (!title.isNullOrEmpty() && title != "最近使用的字体" && title != "所有字体") {
                                                        val param = JSONObject().apply {
                                                            put("font_title", title)
                                                        }
                                                        GrowthEventTracker.a().a("edit", "font_style_show", param.toJSONString())
                                                        UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                                            "UM_Key_ButtonName" to title,
                                                            "UM_Key_ButtonType" to "字体",
                                                            "UM_Key_ContentType" to "文章",
                                                            "UM_Key_MouldID" to "",
                                                            "UM_Key_MusicID" to "",
                                                            "UM_Key_CreateEntry" to model.parent.articleSourceType
                                                        ))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Lets observers of the parent know the list handled a resume or
                                // refresh, even when the sender type cut the work above short.
                                model.parent.notifyChanged("MPList:event:datachanged")
                            }
                        }
                        // This listener is added once, when the grid is built. It repeats the
                        // exposure logging from the refresh handler but fires only when scrolling
                        // settles to idle, so each stop is logged once rather than on every frame.
                        bind<RecyclerView>(R.id.swipe_target) {
                            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                                        // The cast assumes the grid's RecyclerView uses a
                                        // LinearLayoutManager or a subclass such as
                                        // GridLayoutManager. Any other manager would throw
                                        // ClassCastException here.
                                        val layoutManager = this@bind.layoutManager as LinearLayoutManager
                                        val firstVisibPos = layoutManager.findFirstCompletelyVisibleItemPosition()
                                        val lastVisibPos = layoutManager.findLastCompletelyVisibleItemPosition()
                                        for (i in firstVisibPos..lastVisibPos) {
                                            if (i >= 0) {
                                                val title = model.items.getJSONObject(i).a("title", true)
                                                if (!title.isNullOrEmpty() && title != "最近使用的字体" && title != "所有字体") {
                                                    val param = JSONObject().apply {
                                                        put("font_title", model.items.getJSONObject(i).getString("title"))
                                                    }
                                                    GrowthEventTracker.a().a("edit", "font_style_show", param.toJSONString())
                                                    UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                                                        "UM_Key_ButtonName" to title,
                                                        "UM_Key_ButtonType" to "字体",
                                                        "UM_Key_ContentType" to "文章",
                                                        "UM_Key_MouldID" to "",
                                                        "UM_Key_MusicID" to "",
                                                        "UM_Key_CreateEntry" to model.parent.articleSourceType
                                                    ))
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                        }
                        bind<RecyclerView>(R.id.swipe_target) {
                            // The list gets side padding from ViewMetrics.a(10), an 8dp top padding, and
                            // no bottom padding.
                            setPadding(ViewMetrics.a(10), DensityUtils.dpToPx(8f, activity), ViewMetrics.a(10), 0)
                        }
                    }
                })

                // Of the three FontModel events matched here, only a change to selectedFont has an
                // effect: it redisplays the article in that font. The load and apply-error cases
                // are matched and do nothing.
                doUpdate { _, t ->
                    when (t) {
                        ("FontModel:event:load") -> {
                        }
                        ("FontModel:property:selectedFont") -> {
                            model.displayArticleFont()
                        }
                        ("FontModel:event:apply:error") -> {
                        }
                    }
                }
            }
        // The view built by main is passed to e. build then returns what B() yields, and the !!
        // throws NullPointerException if that is null.
        e(main.build(layoutInflater, container))
        return B()!!
    }

    /**
     * Every update goes to this controller first and then to main, which reaches the handler that
     * reacts to selectedFont.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    /**
     * On the way up (create, start, resume), super runs before main. On the way down (pause, stop,
     * destroy), main runs before super, so the inner tree is torn down in reverse order.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
    }

    /**
     * Forwarding resume to main is what lets the grid's handler receive its resume event and
     * re-scroll to the selected font.
     */
    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)
    }

    override fun onHostPause(activity: Activity) {
        main.onHostPause(activity)
        super.onHostPause(activity)
    }

    override fun onHostStop(activity: Activity) {
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    /**
     * Like every override here, this relies on build having already set main.
     */
    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}

/*
 * Binds one ArticleResult to its search result row: a title with optional tag and badge spans, the
 * author, the read count, the cover image and a click handler. All fields come from data.data, a
 * fastjson JSONObject. combineTitle builds the styled title that onInject sets first. A click
 * opens the item's uri through RouterWrapper. It then reports one EventTracker event, named from
 * viewType, and one UmengTracker event carrying the search scope, result type, content id and list
 * location.
 */
package com.umeng.apm.monitor

import net.idik.lib.slimadapter.viewinjector.IViewInjector
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.home.search.result.list.ResultViewType
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * A injector weaves [ArticleResult] into View.
 */

class ArticleResultInjector(val viewType: ResultViewType,
                            val searchScope: SearchScope,
                            val adapter: SlimAdapter,
                            val context: Context) : SlimInjector<ArticleResult> {

    /**
     * Picked once per injector: rows in the ResultViewType.All list report relation_article_click,
     * and rows in every other list report article_click.
     */
    private val traceClickView = when (viewType) {
        ResultViewType.All -> "relation_article_click"
        else -> "article_click"
    }

    override fun onInject(data: ArticleResult, injector: IViewInjector<IViewInjector<*>>) {
        injector
                .text(R.id.tvTitle, combineTitle(data.data))
                .text(R.id.tvAuthor, data.data.getString("author_name"))
                .text(R.id.tvReadCount, "阅读数 ${data.data.getString("visit_count_str") ?: "0"}")
                .clicked(R.id.rootView, View.OnClickListener {
                    val uri = data.data.getString("uri")
                    RouterWrapper.buildPostcard(uri)?.navigation()
                    // A missing mask_id is sent as an empty string, so the JSON always has both
                    // keys.
                    EventTracker.getInstance().trackViewClickExt1("find_searchresult", traceClickView, jsonOf("mask_id" to (data.data.getString("mask_id") ?: ""), "keyword" to data.keyword).toJSONString())
                    // The location is the item's index among the adapter's ExposableAdData items
                    // only, not its adapter position. For example, a row after one non-exposable
                    // item and one exposable item reports 1. If the item is not found, indexOf
                    // gives -1.
                    val exposableAdData = adapter.data.filterIsInstance<ExposableAdData>()
                    val params = arrayOf(
                            "UM_Key_SearchPortal" to searchScope.getTraceNameInHans(),
                            "UM_Key_ResultType" to "文章",
                            "UM_Key_ContentID" to data.contentId,
                            "UM_Key_Location" to exposableAdData.indexOf(data))
                    UmengTracker.track("UM_Event_SearchResultClick", jsonOf(*params))
                })
                .visibility(R.id.top_placeholder, if (data.hideTopPlaceholder) View.GONE else View.VISIBLE)
        val imgUrl = data.data.getString("cover_img_url")
        // With no cover URL, both the image and the count badge are hidden, so the row has no
        // image area.
        if (imgUrl.isNullOrBlank()) {
            injector.visibility(R.id.imgCountContainer, View.GONE)
                    .visibility(R.id.ivImageView, View.GONE)
        } else {
            val count = data.data.getIntValue("image_count")
            // An image_count of 0, which getIntValue also returns when the field is missing, makes
            // the badge INVISIBLE, so it keeps its space. Its text is still set.
            injector.visibility(R.id.imgCountContainer, if (count == 0) View.INVISIBLE else View.VISIBLE)
                    .text(R.id.tvImgCount, "${count}图")
                    .visibility(R.id.ivImageView, View.VISIBLE)
            // The image view may be absent from the layout, so it is looked up as nullable and
            // only styled and loaded when present.
            val view: MPDraweeView? = injector.findViewById(R.id.ivImageView)
            if (view != null) {
                view.setRoundsShape()
                view.setImageUrl(data.data.getString("cover_img_url"))
            }
        }
    }

    /**
     * Builds the title in a fixed order: a paid tag when privacy matches Privacy.PAID, then at
     * most one badge, then the HTML-decoded title text.
     */
    private fun combineTitle(obj: JSONObject): SpannableStringBuilder {
        var ssb = SpannableStringBuilder()
        if (obj.intValue("privacy", true) == Privacy.PAID.value()) {
            val s = SpannableString("付费 ")
            val icon = TagBitmapHelper.createTagBitmap(context, "付费", R.drawable.bg_tag_red_stroke, Color.parseColor("#FF6C18"))
            val span = BitmapSpan(context, icon)
            // The span covers only the two tag characters, so the trailing space stays as a gap
            // before the next part.
            s.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(s)
        }
        // A recommendation flag from either field wins. The mark badges below are only considered
        // when both flags are false.
        if (obj.booleanValue("is_rcmd", true) || obj.getBooleanValue("rcmd_meipian")) {
            val s = SpannableString("img ")
            val span = BitmapImageSpan(context, R.drawable.following_rcmd)
            s.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(s)
        } else {
            // mark 2 and mark 1 pick different drawables, and any other value adds no badge. For
            // example, both flags false with mark 2 gives the meipian_user_recognition badge.
            if (obj.getIntValue("mark") == 2) {
                val s = SpannableString("img ")
                val span = BitmapImageSpan(context, R.drawable.meipian_user_recognition)
                s.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(s)
            } else if (obj.getIntValue("mark") == 1) {
                val s = SpannableString("img ")
                val span = BitmapImageSpan(context, R.drawable.new_masterpiece)
                s.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(s)
            }
        }
        // The title field is parsed as HTML, so markup in it becomes styled text that follows any
        // tag and badge.
        ssb.append(SpannableString(Html.fromHtml(obj.stringValue("title", true)) ?: ""))
        return ssb
    }

}

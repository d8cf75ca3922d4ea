/*
 * Shows the author's articles in a list and lets the user pick one. Picking puts the article's
 * details into the hosting activity's result and closes that activity. Tapping a card that has an
 * article id opens the article instead. The model reports changes to onComponentUpdate as
 * property-name strings, and swipe gestures call the model's refresh and loadMore.
 * onComponentRender must run before anything else, because it is what assigns vList.
 */
package com.eltator.ivwen.mpmine.works.all.pick

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.EvenGapGridDecoration
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector
import java.util.Date

/**
 * The view is also the swipe listener for its own list, so refresh and load-more gestures go
 * straight back to the model.
 */
class MineAuthorPickArticleView(activity: FragmentActivity): AbstractView<MineAuthorPickArticleModel>(activity), MPRecyclerView.OnSwipeListener {
    /**
     * Assigned only in onComponentRender; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vList: MPRecyclerView
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:other:list:refresh" -> {
                // A refresh replaces the whole list first and only then switches to the empty view
                // if no articles came back.
                vList.setData(model.getArticles())
                if(model.getArticles().size <=0){
                    empty()
                }
            }
            "mine:other:list:load" -> {
                vList.loadMoreComplete()
            }

            "mine:other:list:load:empty", "mine:other:list:load:error" -> {
                // An empty page and a failed page are handled alike: paging stops in the no-more
                // state instead of showing an error.
                vList.setLoadState(MPRecyclerView.STATE_NO_MORE)
            }

            "mine:other:list:empty" -> empty()

            "mine:other:list:error" -> error()
        }
    }

    fun empty() {
        vList.showEmpty()
    }

    fun error() {
        // The lambda handed over with the error state calls loadMoreComplete.
        vList.setLoadState(MPRecyclerView.STATE_ERROR) {
            vList.loadMoreComplete()
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The list is looked up inside the given container, and the container itself is returned
        // as the rendered view.
        vList = container.findViewById(R.id.v_list)
        vList.setOnSwipeListener(this)
        initListView()
        return container
    }


    private fun initListView() {
        vList.vList.addItemDecoration(EvenGapGridDecoration(2, ScreenUtils.dp2px(8f, activity), ScreenUtils.dp2px(8f, activity),
            true))
        // Each JSONObject item is bound to one mine_item_pick_article row by this injector.
        vList.register(R.layout.mine_item_pick_article, object : SlimInjector<JSONObject> {

            override fun onInject(data: JSONObject, injector: bsi<bsi<*>>) {
                val cover = SafeJsonGetters.a(data, "cover_img_url", true)
                val titleBuilder = SpannableStringBuilder()
                val rcmdState = SafeJsonGetters.b(data, "rcmd_state", true, 0)
                val mark = SafeJsonGetters.b(data, "mark", true, 0)
                val title = SafeJsonGetters.a(data, "title", true, "")
                // Badge icon in front of the title, chosen by recommend state, then by mark
                when {
                    // Only the first matching branch adds a badge, so the recommend state beats
                    // mark. For example, rcmdState 4 with mark 1 shows only the rcmd_tuijian
                    // badge.
                    rcmdState == 1 || rcmdState == 3 -> {
                        // The image span covers indices 0 to 3, so the image replaces "img" and
                        // the trailing space separates it from the title.
                        val imgSpan = SpannableString("img ")
                        imgSpan.setSpan(
                            BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        titleBuilder.append(imgSpan)
                    }
                    rcmdState == 4 -> {
                        val imgSpan = SpannableString("img ")
                        imgSpan.setSpan(
                            BitmapImageSpan(activity, R.drawable.rcmd_tuijian), 0, 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        titleBuilder.append(imgSpan)
                    }
                    mark == 2 -> {
                        val imgSpan = SpannableString("img ")
                        imgSpan.setSpan(
                            BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        titleBuilder.append(imgSpan)
                    }
                    mark == 1 -> {
                        val imgSpan = SpannableString("img ")
                        imgSpan.setSpan(
                            BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        titleBuilder.append(imgSpan)
                    }
                }
                // Tags are stripped and the text is trimmed before it goes after the badge.
                val titleText = ArticleService.stripTags(title)
                titleBuilder.append(titleText.trim())
                (injector.findViewById<MPDraweeView>(R.id.v_cover)).setImageUrl(cover)
                val selectBtn = injector.findViewById<TextView>(R.id.vtv_select)
                MPInflaterFactory.addTranslucentStateForTextView(selectBtn,
                    Color.parseColor("#FFFFFF"), activity)

                // create_time is multiplied by 1000L to turn seconds into the milliseconds Date
                // expects (1500 becomes 1,500,000). The Long literal keeps the product a Long.
                injector.text(R.id.v_title, titleBuilder)
                    .text(
                        R.id.v_date,
                        DateDisplayUtils.formatRelativeTime(Date(SafeJsonGetters.c(data, "create_time", true) * 1000L))
                    )
                    .clicked(R.id.vtv_select) {
                        // setResult must run before finish for the result to reach the caller, so
                        // the order of these two calls matters.
                        selectArticle(data)
                        activity.finish()
                    }
                    .clicked(R.id.v_content) {
                        val mask_id = SafeJsonGetters.a(data, "article_id", true, "")
                        // A card without an article id cannot be opened, so tapping it picks the
                        // article, just like the select button.
                        if (TextUtils.isEmpty(mask_id)){
                            selectArticle(data)
                            activity.finish()
                        } else {
                            // Own and other articles use different routes: own ones are opened by
                            // database id, others by article id.
                            if (isSelfArticle(mask_id)) {
                                browseSelfArticle(mask_id)
                            } else {
                                browseOtherArticle(mask_id)
                            }
                        }
                    }

            }
        })
    }

    private fun isSelfArticle(mask_id: String): Boolean {
        // An article counts as the user's own when ArticleService.findArticle returns something
        // for this id.
        return ArticleService.findArticle(mask_id) != null
    }

    private fun browseOtherArticle(mask_id: String) {
        ARouter.getInstance().build("/article/detail")
            .withString("mask_id", mask_id).navigation()
    }

    private fun browseSelfArticle(article_id: String) {
        // The lookup runs again here; if nothing is found, nothing happens.
        val article = ArticleService.findArticle(article_id)
        if (article != null) {
            ARouter.getInstance().build("/article/myDetail")
                .withInt("article_dbid", article.id).navigation()
        }
    }


    override fun onLoadMore() {
        model.loadMore()
    }

    override fun onRefresh() {
        model.refresh()
    }

    /**
     * Only sets the result; each caller finishes the activity afterwards.
     */
    private fun selectArticle(data: JSONObject) {
        // "message" and "title" both take the article title, and "type" is always
        // WorksType.Article.
        val worksData = SafeJsonGetters.a(
            "abstract" to SafeJsonGetters.a(data, "abstract", true),
            "cover" to SafeJsonGetters.a(data, "cover_img_url", true),
            "id" to SafeJsonGetters.a(data, "article_id", true),
            "message" to SafeJsonGetters.a(data, "title", true),
            "title" to SafeJsonGetters.a(data, "title", true),
            "type" to WorksType.Article.value(),
            "uri" to SafeJsonGetters.a(data, "uri", true),
            "user_avatar" to bct.a().s(),
            "user_bedge_url" to bct.a().n(),
            "user_id" to bct.a().i(),
            "user_name" to bct.a().l()
        )
        val intent = Intent()
        intent.putExtra("link", "https://" + ConfigStore.a().S() + "/" + SafeJsonGetters.a(data, "article_id", true))
        intent.putExtra("link_desc", SafeJsonGetters.a(data, "title", true))
        // "dbid" and "article_id" carry the same article_id value.
        intent.putExtra("dbid", SafeJsonGetters.a(data, "article_id", true))
        intent.putExtra("article_cover", SafeJsonGetters.a(data, "cover_img_url", true))
        intent.putExtra("article_id", SafeJsonGetters.a(data, "article_id", true))
        intent.putExtra("work_info", worksData.toJSONString())
        activity.setResult(Activity.RESULT_OK, intent)
    }
}

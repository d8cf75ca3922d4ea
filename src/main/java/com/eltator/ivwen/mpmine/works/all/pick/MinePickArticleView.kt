/*
 * Shows a list of MeipianArticle rows for picking one, each row with an optional badge icon before
 * the title, plus a cover, a date and a select button. The model reports progress through
 * property-name strings: onComponentUpdate turns these into setting data, refreshing rows or
 * showing the empty state, and a swipe refresh asks the model to reload. Selecting an article
 * returns it to the caller as an Intent result, or hands it to the PickArticleActivity override.
 * Tapping the row body instead opens a detail page, chosen by whether the article has a server_id
 * and whether ArticleService finds it.
 */
package com.eltator.ivwen.mpmine.works.all.pick

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.FeedItemDecoration
import com.umeng.apm.monitor.jsonOf
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.greenrobot.eventbus.EventBus

class MinePickArticleView(activity: FragmentActivity) : AbstractView<MinePickArticleModel>(activity), MPRecyclerView.OnSwipeListener {
    lateinit var vList: MPRecyclerView

    /**
     * vList must be assigned before initAdapter runs, because initAdapter registers the row layout
     * on it; the container itself is returned, so no new view is inflated here.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vList = container.findViewById(R.id.v_list)
        vList.setOnSwipeListener(this)
        initAdapter()

        return container
    }

    private fun initAdapter() {
        // The two 8dp spacings are converted to pixels for the activity's screen density before
        // being passed to the decoration.
        vList.vList.addItemDecoration(FeedItemDecoration(2, DensityUtils.dp2px(8f, activity), DensityUtils.dp2px(8f, activity), true))
        vList.register(R.layout.mine_item_pick_article, object : SlimInjector<MeipianArticle> {
            override fun onInject(article: MeipianArticle, injector: IViewInjector<IViewInjector<*>>) {
                val builder = SpannableStringBuilder()
                // At most one badge is shown, and the earlier branches win: an article with
                // rcmd_state 4 and mark 1 gets only the rcmd_tuijian badge, while rcmd_state 1 or
                // 3 beats every other case.
                if (article.rcmd_state == 1 || article.rcmd_state == 3) {
                    val imgSpan = SpannableString("img ")
                    // The span covers indices 0 to 3, so the drawable replaces the three letters
                    // "img", and the uncovered trailing space separates the badge from the title.
                    imgSpan.setSpan(BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(imgSpan)
                } else if (article.rcmd_state == 4) {
                    val imgSpan = SpannableString("img ")
                    imgSpan.setSpan(BitmapImageSpan(activity, R.drawable.rcmd_tuijian), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(imgSpan)
                } else if (article.mark == 2) {
                    val imgSpan = SpannableString("img ")
                    imgSpan.setSpan(BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(imgSpan)
                } else if (article.mark == 1) {
                    val imgSpan = SpannableString("img ")
                    imgSpan.setSpan(BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(imgSpan)
                }
                val articleService = ArticleService()
                val title = articleService.getTitle(article)
                // Trimming keeps leading or trailing whitespace in the title from widening the gap
                // after the badge.
                builder.append(title.trim())
                val vTvSelect = injector.findViewById(R.id.vtv_select) as TextView
                MPInflaterFactory.addTranslucentStateForTextView(vTvSelect, Color.parseColor("#FFFFFF"), activity)
                (injector.findViewById(R.id.v_cover) as MPDraweeView).setImageUrl(article.getCover_img_url())
                injector.text(R.id.v_title, builder)
                injector.text(R.id.v_date, DateDisplayUtils.formatDate(article.create_date))
                // The activity is finished after selectArticle returns, so this also happens in
                // the override branch, where selectArticle itself does not finish.
                injector.clicked(R.id.vtv_select, View.OnClickListener {
                    selectArticle(article)
                    activity.finish()
                })
                injector.clicked(R.id.v_content, View.OnClickListener {
                    val maskId = article.server_id
                    // An article with an empty server_id has no id to route with, so tapping the
                    // body selects it instead of browsing, and unlike the select button no extra
                    // finish follows.
                    if (TextUtils.isEmpty(maskId)) {
                        selectArticle(article)
                    } else if (isSelfArticle(maskId)) {
                        browseSelfArticle(maskId)
                    } else {
                        browseOtherArticle(maskId)
                    }
                })
            }
        })
    }

    /**
     * An article counts as the user's own only when ArticleService finds it by this id.
     */
    private fun isSelfArticle(maskId: String): Boolean {
        val article = ArticleService.findArticle(maskId)
        return null != article
    }

    private fun browseOtherArticle(maskId: String) {
        ARouter.getInstance().build("/article/detail")
                .withString("mask_id", maskId)
                .navigation()
    }

    /**
     * The article is looked up again to get its local id for the route; if the lookup returns
     * null, the tap does nothing.
     */
    private fun browseSelfArticle(articleId: String) {
        val article = ArticleService.findArticle(articleId)
        if (null != article) {
            ARouter.getInstance().build("/article/myDetail")
                    .withInt("article_dbid", article.id)
                    .navigation()
        }
    }

    private fun selectArticle(article: MeipianArticle) {
        // The activity must be a PickArticleActivity, or this cast throws; the same cast is
        // repeated in the else branch.
        if (!(activity as PickArticleActivity).isOverrideItemClick()) {
            // The author and user fields are filled from the same bct.a() getters, so each pair
            // holds equal values.
            val workInfo = jsonOf(
                    "abstract" to article.summary,
                    "author_avatar" to bct.a().s(),
                    "author_id" to bct.a().i(),
                    "author_name" to bct.a().l(),
                    "cover" to article.cover_img_url,
                    "id" to article.server_id,
                    "message" to article.title,
                    "title" to article.title,
                    "type" to WorksType.Article.value(),
                    "uri" to "meipian://article/detail?mask_id=${article.server_id}",
                    "user_avatar" to bct.a().s(),
                    "user_bedge_url" to bct.a().n(),
                    "user_id" to bct.a().i(),
                    "user_name" to bct.a().l())
            val link = ArticleService.getArticleLink(article)
            val intent = Intent()
            intent.putExtra("link", link)
            intent.putExtra("link_desc", article.getTitle())
            intent.putExtra("dbid", article.id)
            intent.putExtra("work_info", workInfo.toJSONString())
            intent.putExtra("article_cover", article.getCover_img_url())
            intent.putExtra("article_id", article.getServer_id())

            // The article is posted on EventBus before the result is set, so subscribers receive
            // it as well as the caller that reads the Intent.
            EventBus.getDefault().post(article)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            (activity as PickArticleActivity).overrideItemClick(article)
        }

    }


    /**
     * Property names must match exactly; any other name is ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:pickarticle:load:complete" -> vList.setData(model.loadResult())
            "mine:pickarticle:load" -> vList.notifyDataSetChanged()
            "mine:pickarticle:load:noData" -> empty()
        }
    }

    fun empty() {
        vList.showEmpty()
    }

    override fun onRefresh() {
        model.refresh()
    }

    /**
     * Loading more pages is not handled, so only refresh reloads the list.
     */
    override fun onLoadMore() {
    }

}

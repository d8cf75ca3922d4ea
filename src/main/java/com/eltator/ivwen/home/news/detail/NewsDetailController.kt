package com.eltator.ivwen.home.news.detail

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.home.news.detail.binder.DetailCommentItem
import com.eltator.ivwen.home.news.detail.binder.DetailCommentItemViewBinder
import com.eltator.ivwen.home.news.detail.binder.DetailRecommendItem
import com.eltator.ivwen.home.news.detail.binder.DetailTipItem
import com.eltator.ivwen.home.news.detail.binder.DetailTitleItem
import com.eltator.ivwen.home.news.detail.binder.DetailWebItem
import com.eltator.ivwen.home.news.detail.binder.DetailWebItemViewBinder
import com.eltator.ivwen.share.ui.MPShareView
import com.umeng.apm.monitor.BridgedFragmentViewController
import org.aspectj.lang.JoinPoint

/**
 * The news detail page's body: one list of the article's web page ([DetailWebItem]) and the rows that [model] loads
 * under it (the recommendations, each opening its news item's page, the comment title, the comments and a tip).
 * [titleVisible] hears whether the page's bar shows the title (once the web page has scrolled away). The host's
 * text-size button listener (textSizeButton) has no caller here: the page's own bar opens the text-size popup.
 */
class NewsDetailController(
    activity: FragmentActivity,
    override var model: NewsDetailModel,
    private val titleVisible: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") textSizeButton: (Boolean) -> Unit
) : BridgedFragmentViewController<NewsDetailModel>(activity) {

    /** The article's web page talks to the app through this plugin (the text size goes to it). */
    inner class NewsDetailWebPlugin : JsBridgePlugin()

    /** Hears the height that the web page's row takes. */
    interface WebViewSetInterface {
        fun onHeightChange(height: Int)
    }

    private val webPlugin = NewsDetailWebPlugin()
    private val adapter = MultiTypeAdapter()
    private lateinit var list: RecyclerView

    fun getWebPlugin() = webPlugin

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        adapter.register(DetailWebItem::class.java, DetailWebItemViewBinder(getActivity(), webPlugin, {}, {}))
        adapter.register(DetailCommentItem::class.java, DetailCommentItemViewBinder(getActivity(), { _, _, _, _ -> }, { model.doPraiseComment(it) }, {}))
        adapter.register(DetailTitleItem::class.java, TextRowBinder<DetailTitleItem> { it.title })
        adapter.register(DetailRecommendItem::class.java, TextRowBinder<DetailRecommendItem>({
            // the news item's own page, as the news list's cells open it
            ARouter.getInstance().build("/news/detail").withString("detail_info", it.detailInfo.toJSONString()).navigation(getActivity())
        }) { it.getTitle() })
        adapter.register(DetailTipItem::class.java, TextRowBinder<DetailTipItem> { it.tip })
        adapter.items = model.itemList
        list = RecyclerView(getActivity())
        list.layoutManager = LinearLayoutManager(getActivity())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                titleVisible((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
            }
        })
        return list
    }

    /** The article, its recommendations and its comments load again, under the web page. */
    fun reloadData() {
        model.itemList.clear()
        model.itemList.add(DetailWebItem(model.getUrl()))
        adapter.notifyDataSetChanged()
        model.loadNewsDetail()
        model.getDetailRecommendInfo()
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName.startsWith("home:news:")) adapter.notifyDataSetChanged()
    }

    fun showShareDialog() {
        MPShareView.newInstance(model.getTitle(), model.getAbstract(), model.getShareUrl(), model.getCoverImageFirst(), "link", model.detailInfo)
            .show(getActivity().supportFragmentManager, "news_detail")
    }

    /** A comment praised elsewhere (its detail page) shows here too. */
    fun praiseChange(commentId: Int, praised: Boolean) {
        model.itemList.filterIsInstance<DetailCommentItem>().filter { it.jsonData.getIntValue("id") == commentId }
            .forEach { it.jsonData["is_praised"] = if (praised) 1 else 0 }
        adapter.notifyDataSetChanged()
    }

    /** A comment written elsewhere comes first among the comments. */
    fun addComment(comment: JSONObject, commandId: Int) {
        model.itemList.add(model.lastItemIndex + 1, DetailCommentItem(comment))
        adapter.notifyDataSetChanged()
    }

    /** The comment at [index] goes ([needRemove]), or only its replies changed. */
    fun removeComment(index: Int, needRemove: Boolean) {
        if (needRemove) model.itemList.removeAt(index)
        adapter.notifyDataSetChanged()
    }

    /** The recommendations on screen are marked seen, with the time. */
    fun reportItemShow() {
        val layout = list.layoutManager as LinearLayoutManager
        for (position in layout.findFirstVisibleItemPosition().coerceAtLeast(0)..layout.findLastVisibleItemPosition()) {
            (model.itemList.getOrNull(position) as? DetailRecommendItem)?.takeIf { !it.exposureNews }?.apply {
                exposureNews = true
                exposureTimestamp = System.currentTimeMillis()
            }
        }
    }

    /** A row of one line of text; a tap on it goes to [click], when there is one. */
    private class TextRowBinder<T : Any>(private val click: ((T) -> Unit)? = null, private val text: (T) -> String) :
        ItemViewBinder<T, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: T) {
            (holder.itemView as TextView).text = text(item)
            click?.let { click -> holder.itemView.setOnClickListener { click(item) } }
        }
    }

    companion object {
        /** The woven body of onClickPraise (DetailAspectClosure): the article praised, or its praise taken back. */
        @JvmStatic
        fun onClickPraiseAdvice(target: NewsDetailController, activity: Activity, joinPoint: JoinPoint) = target.model.doPraise()
    }
}

/*
 * Shows a DetailWebItem row of a multitype RecyclerView list in a web view held by the binder's
 * MPExplorerWebViewFactory. Each bind sets up the explorer with webPlugin registered as
 * "newsDetailWeb", adds the factory's view to the holder's container and loads the item URL. It
 * then hands the caller a height callback and reports the holder's view type. Teardown goes
 * through destoryView to the factory.
 */
package com.eltator.ivwen.home.news.detail.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.app.MPExplorerWebViewFactory
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.detail.NewsDetailController
import com.umeng.apm.monitor.AppLog

class DetailWebItemViewBinder(
        val activity: Activity,
        val webPlugin: NewsDetailController.NewsDetailWebPlugin,
        val setChangeHeight: ((webViewSetInterface: NewsDetailController.WebViewSetInterface) -> Unit),
        val holderType: ((type: Int) -> Unit)
) : ItemViewBinder<DetailWebItem, DetailWebItemViewBinder.TextHolder>() {

    /**
     * Fetched once per binder, so every bind of this binder works with the same factory.
     */
    val factory = MPExplorerWebViewFactory.instance()
    var isLoadUrl = ""
    var isRecyced = false

    override fun onViewRecycled(holder: TextHolder) {
        super.onViewRecycled(holder)
        isRecyced = true;
        AppLog.g("咨询详情", "webview 销毁")
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextHolder {
        val root = inflater.inflate(R.layout.item_home_activity_news_detail_web, parent, false)
        return TextHolder(root)
    }

    override fun onBindViewHolder(holder: TextHolder, item: DetailWebItem) {
        // register the web plugin once the explorer is set up
        factory.initExplorer(activity,
                {
                    // Runs as the setup callback of initExplorer; if pluginEntries is null, the
                    // plugin is not registered.
                    factory.pluginEntries?.add(PluginEntry("newsDetailWeb", webPlugin))
                }, null
        )
        // If appView is null, nothing is added, yet the URL below is still loaded. Width matches
        // the parent and height wraps until onHeightChange sets it.
        factory.appView?.getView()?.let { holder.content.addView(it, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT) }
        factory.loadUrl(activity, item.url)
        isLoadUrl = item.url
        // The callback captures this holder, so onHeightChange(1200) sets its container height to
        // 1200 pixels.
        setChangeHeight?.invoke(object : NewsDetailController.WebViewSetInterface {
            override fun onHeightChange(height: Int) {
                val layoutParams = holder.content.layoutParams;
                layoutParams.height = height
                holder.content.layoutParams = layoutParams
            }
        })
        holderType.invoke(holder.itemViewType)
        AppLog.g("咨询详情", "咨询详情刷新")
    }

    override fun onViewAttachedToWindow(holder: TextHolder) {
        super.onViewAttachedToWindow(holder)
        AppLog.g("咨询详情", "webview onViewAttachedToWindow")
    }

    override fun onViewDetachedFromWindow(holder: TextHolder) {
        super.onViewDetachedFromWindow(holder)
        AppLog.g("咨询详情", "webview onViewDetachedFromWindow")
    }

    fun destoryView() {
        factory?.onDestory()
    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Container into which the web view is added on bind.
         */
        val content: ConstraintLayout = itemView.findViewById(R.id.webContainer)
    }
}

package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.logic.FeedModel

/**
 * The rows of the home feed list: row 0 is a spacer above the cards, row i+1 shows card i of the
 * feed. Each row is a card view over its own [FeedItemModel]; binding a row gives the model the
 * card and asks it to load ("feeds:item:load"), which the view draws. The card's "type" picks
 * the view: 1 article, 2 forum post, 3 special collection, 6 video, 0 refresh tip, -1000
 * people to follow, -1002 section title; any other type takes no room. A short content (works_type
 * 15) is a works card (FeedAdapterView over its HomeBestController), an operation's advert (type 100) its advert card.
 */
class FeedViewAdapter(
    private val activity: FragmentActivity,
    private val feedView: FeedView,
    private val list: RecyclerView,
    private val model: FeedModel
) : RecyclerView.Adapter<FeedViewAdapter.FeedItemHolder>() {

    /** One bound card: its model and view; feedData is the card shown. */
    class FeedBinder(val itemModel: FeedItemModel, val view: AbstractView<FeedItemModel>) {
        val feedData: JSONObject get() = itemModel.data

        /** Marks the card as reported shown (true) or to report again (false). */
        fun setExposed(exposed: Boolean) {
            itemModel.data["__exposed__"] = exposed
        }

        fun isExposed(): Boolean = itemModel.data.getBooleanValue("__exposed__")
    }

    class FeedItemHolder(itemView: View, val feedBinder: FeedBinder) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = model.feeds().size + 1

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_HEADER
        val card = model.feeds().getJSONObject(position - 1) ?: return TYPE_NONE
        if (card.getIntValue("works_type") == 15) return 15
        return when (val type = card.getIntValue("type")) {
            1, 2, 3, 6, 0, -1000, -1002, 100 -> type
            else -> TYPE_NONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedItemHolder {
        val view: AbstractView<FeedItemModel> = when (viewType) {
            1 -> FeedArticleB123View(activity)
            2 -> FeedForumView(activity)
            3 -> FeedSpecialCollectionView(activity)
            6 -> FeedVideoPlayView(activity)
            0 -> FeedRefreshNotifyView(activity)
            -1000 -> FeedInterestUserView(activity)
            -1002 -> FeedTitleView(activity)
            15, 100 -> FeedAdapterView(activity, viewType)
            else -> FeedGapView(activity)
        }
        val itemModel = FeedItemModel(model)
        itemModel.data = JSONObject()
        val itemView = itemModel.createView(parent, view, false)!!
        if (viewType == TYPE_NONE) {
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }
        return FeedItemHolder(itemView, FeedBinder(itemModel, view))
    }

    override fun onBindViewHolder(holder: FeedItemHolder, position: Int) {
        if (position == 0) return
        val card = model.feeds().getJSONObject(position - 1) ?: return
        holder.feedBinder.itemModel.data = card
        holder.feedBinder.itemModel.load()
    }

    companion object {
        const val TYPE_HEADER = -10
        const val TYPE_NONE = -11
    }
}

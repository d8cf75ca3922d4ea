package com.eltator.ivwen.mpmine.friend.attention.search

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mpcommon.bean.other.SearchAttentionListItemBean

/** The found followed users, one row each; reaching the last row loads the next page while there is one. */
class SearchAttentionAdapter(activity: FragmentActivity, private val model: AttentionSearchPresenter) :
    RecyclerView.Adapter<SearchAttentionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    val items = arrayListOf<SearchAttentionListItemBean>()
    private var hasMore = false
    private val uiLogic = SearchAttentionItemUiLogic(activity)

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(uiLogic.createItemView(parent))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        uiLogic.setData(holder.itemView, items[position]) { notifyItemChanged(holder.adapterPosition) }
        if (hasMore && position == items.size - 1) model.loadMore()
    }

    override fun getItemCount() = items.size
}

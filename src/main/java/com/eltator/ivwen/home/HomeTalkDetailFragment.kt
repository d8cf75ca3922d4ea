package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.BackgroundSchedulers
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.UiSchedulers
import com.umeng.apm.monitor.jsonOf

/**
 * One page of a topic's detail (CollectionDetailView): the topic's contents, newest (type 0),
 * hot (1, in the topic's hot sort) or in the vote (3), from the server.
 */
class HomeTalkDetailFragment : AbstractBaseFragment() {

    /** The page's list; the tab's second tap scrolls it to the top. */
    class ContentComponent(val list: RecyclerView) {
        fun scrollToTop() = list.scrollToPosition(0)
    }

    lateinit var contentComponent: ContentComponent
    private val contents = JSONArray()

    companion object {
        fun newInstance(collectionId: Int, type: Int, voteState: CollectionVoteState, hotSortType: String? = null,
                        hotTabExtra: String? = null, params: JSONObject? = null) = HomeTalkDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("collection_id", collectionId)
                putInt("type", type)
                putInt("vote_state", voteState.value)
                putString("hot_sort_type", hotSortType)
                putString("hot_tab_extra", hotTabExtra)
                putString("params", params?.toJSONString())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = contents.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val work = contents.getJSONObject(position)
                (holder.itemView as TextView).text = work.getString("title").takeUnless { it.isNullOrEmpty() } ?: work.getString("content")
            }
        }
        contentComponent = ContentComponent(list)
        load()
        return list
    }

    private fun load() {
        val args = requireArguments()
        MPApplication.appComponent().api().a(HomeService::class.java)
            .I(jsonOf("collection_id" to args.getInt("collection_id"), "type" to args.getInt("type"),
                "sort_type" to args.getString("hot_sort_type"), "extra" to args.getString("hot_tab_extra")))
            .subscribeOn(BackgroundSchedulers.io()).observeOn(UiSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                contents.clear()
                contents.addAll((it as JSONObject).getJSONArray("data") ?: JSONArray())
                contentComponent.list.adapter?.notifyDataSetChanged()
            }, {})
    }
}

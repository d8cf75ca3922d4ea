package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.logic.HomeTalkModel
import com.eltator.ivwen.home.ui.HomeTalkDetailController

/**
 * One page of a topic's detail (CollectionDetailView): the topic's contents, newest (type 0),
 * hot (1, in the topic's hot sort) or in the vote (3), from the server, on its HomeTalkDetailController.
 */
class HomeTalkDetailFragment : AbstractBaseFragment() {

    /** The page's list; the tab's second tap scrolls it to the top. */
    class ContentComponent(val list: RecyclerView) {
        fun scrollToTop() = list.scrollToPosition(0)
    }

    lateinit var contentComponent: ContentComponent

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

    private lateinit var main: HomeTalkDetailController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val model = HomeTalkModel.HomeTalkDetailModel(args.getInt("collection_id"), args.getInt("type"),
            CollectionVoteState.from(args.getInt("vote_state")), args.getString("hot_sort_type"), args.getString("hot_tab_extra"))
        main = HomeTalkDetailController(requireActivity(), model)
        val view = main.build(inflater, container!!)
        main.onHostCreate(requireActivity(), savedInstanceState)
        contentComponent = ContentComponent(view.findViewById(R.id.swipe_target))
        model.load()
        return view
    }

    override fun onDestroyView() {
        main.onHostDestroy(requireActivity())
        super.onDestroyView()
    }
}

/*
 * Builds a fresh SearchResultModel each time the view is created, sets its scope from the fragment
 * arguments, and picks a collection or general result controller by that scope. The controller is
 * told its host was created, then the model renders it into the container.
 */
package com.eltator.ivwen.home.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.search.SearchScope
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.BridgedFragmentViewController

class SearchResultFragment : AbstractBaseFragment() {
    lateinit var model: SearchResultModel
    private lateinit var view: BridgedFragmentViewController<SearchResultModel>

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        model = SearchResultModel()
        // Without this argument the model keeps its own default scope.
        arguments?.getString("_search_scope")?.let {
            model.setScope(SearchScope.from(it))
        }
        // On a repeat view creation the previous controller gets the same teardown call as in
        // onDestroy before it is replaced.
        if (::view.isInitialized) view.a(activity!!)
        view = when (model.getScope()) {
            SearchScope.Collection -> {
                SearchCollectionResultView(activity!!, childFragmentManager)
            }
            else -> {
                SearchResultView(activity!!, childFragmentManager)
            }
        }
        // Tell the view controller that its host has been created
        view.b(activity!!, savedInstanceState)
        return model.render(group!!, view, false)
    }

    companion object {
        fun newInstance(searchScope: SearchScope): SearchResultFragment {
            val fragment = SearchResultFragment()
            // Stores the scope's value string, which onCreateView turns back into a scope with
            // SearchScope.from.
            fragment.arguments = SafeJsonGetters.b("_search_scope" to searchScope.value)
            return fragment
        }
    }

    override fun onDestroy() {
        // Tell the view controller that its host is going away
        view.a(activity!!)
        super.onDestroy()
    }
}

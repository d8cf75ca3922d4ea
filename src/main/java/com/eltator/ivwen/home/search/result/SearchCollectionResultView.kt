/*
 * Hosts the collection-scope search results. A collection-type list fragment is created when the
 * host is created. It is placed into the inflated layout's container, and it later receives search
 * requests that arrive as JSON property events. The model is held in a late-initialized field, so
 * the setter must run before the getter. Creation must come before the layout is built and before
 * any search event, because both use the fragment field.
 */
package com.eltator.ivwen.home.search.result

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.home.search.result.list.ResultListFragment
import com.eltator.ivwen.home.search.result.list.ResultViewType
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.BridgedFragmentViewController

class SearchCollectionResultView(
        activity: FragmentActivity,
        private val fragmentManager: FragmentManager
) : BridgedFragmentViewController<SearchResultModel>(activity) {
    override lateinit var model: SearchResultModel

    // Model setter of the view controller
    override fun a(model: SearchResultModel) {
        this.model = model
    }

    // Model getter of the view controller
    override fun d(): SearchResultModel {
        return model
    }

    /**
     * Set first in the creation hook and possibly swapped for a fragment the manager already
     * holds; reading it before creation throws.
     */
    private lateinit var collectionFragment: ResultListFragment

    // Forwards search requests to the collection list fragment
    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "search:list:search" -> {
                (sender as? JSONObject)?.let {
                    val keyword = it.getString("keyword")
                    // Any source text that from does not recognize, such as "suggest" in lower
                    // case, becomes Input.
                    val source = SafeJsonGetters.a(it, "source", true, "").let { str ->
                        SearchSourceEnum.from(str)
                    }
                    collectionFragment.model.search(keyword, source)
                }

            }
        }
    }

    override fun a(exp: Exception) {
    }

    override fun b(): Boolean {
        return true
    }

    // Creates the collection list fragment when the host is created
    override fun b(activity: Activity, savedInstanceState: Bundle?) {
        super.b(activity, savedInstanceState)
        collectionFragment = ResultListFragment.newInstance(ResultViewType.Collection, SearchScope.Collection)
    }

    // Inflates the layout and puts the collection list fragment into it
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_search_collection_result, container, false)
        // After a restore the manager may already hold a list fragment in the container. Reusing
        // it keeps a second copy from being added and lets search events reach the visible list.
        val existing = fragmentManager.findFragmentById(R.id.fragmentContainer) as? ResultListFragment
        if (existing != null) {
            collectionFragment = existing
        } else {
            fragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, collectionFragment)
                    .commitAllowingStateLoss()
        }
        return view
    }
}

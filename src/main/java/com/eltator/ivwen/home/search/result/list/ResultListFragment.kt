/*
 * Hosts one search result list: a ResultListModel built for a ResultViewType and SearchScope
 * renders into a ResultListView. The model must exist before onCreateView, so either newInstance
 * or onCreate builds it. Between onCreate and onDestroy, a local refresh broadcast reruns the
 * current search, and tab jumps go out as another local broadcast.
 */
package com.eltator.ivwen.home.search.result.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.search.SearchScope

class ResultListFragment : AbstractBaseFragment() {
    private lateinit var view: ResultListView
    lateinit var model: ResultListModel


    /** 默认 template type */
    var resultViewType: ResultViewType = ResultViewType.All
    /** 默认搜索范围 */
    var searchScope: SearchScope = SearchScope.Home

    /**
     * Broadcasts only the tab index, through the application context; the animated flag is not put
     * into the intent.
     */
    private val tabJumpAction: (tabIndex: Int, animated: Boolean) -> Unit = { index, _ ->
        val intent = Intent()
        intent.action = "_search_v2_tab_jump"
        intent.putExtra("tab_index", index)
        LocalBroadcastManager.getInstance(MPApplication.getInstance().applicationContext).sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(receiver, IntentFilter("_search_v2_refresh"))

        // Restored values replace the defaults, and a missing key keeps the current value.
        savedInstanceState?.apply {
            getString("view_type")?.also {
                resultViewType = ResultViewType.from(it)
            }
        }

        savedInstanceState?.apply {
            getString("search_scope")?.also {
                searchScope = SearchScope.from(it)
            }
        }

        view = ResultListView(activity!!)
        // Skipped after newInstance, which builds the model itself; a fragment recreated by the
        // system builds one here from the restored type and scope.
        if (!this::model.isInitialized) {
            model = ResultListModel(resultViewType, tabJumpAction)
            model.changeSearchScope(searchScope)
        }

        // Follows the model's type, not resultViewType; e.g. Collection gives SearchResultTopic.
        val cls = when (model.currentViewType()) {
            ResultViewType.All -> {
                "SearchResultAll"
            }
            ResultViewType.Article -> {
                "SearchResultArticle"
            }
            ResultViewType.User -> {
                "SearchResultUser"
            }
            ResultViewType.Collection -> {
                "SearchResultTopic"
            }
        }
        className = cls
    }

    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reruns with the model's current keyword and search type; nothing in the intent is
            // used.
            model.search(model.keyword(), model.searchType())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved as the text keys that onCreate reads back through the from functions.
        outState.putString("view_type", resultViewType.asString())
        outState.putString("search_scope", searchScope.value)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs a non-null parent container; the model returns the root view to show.
        return model.render(container!!, view)
    }

    override fun onResume() {
        super.onResume()

        model.onResume()
    }

    companion object {
        /**
         * Sets the fields and the model directly, so onCreate keeps this model instead of building
         * a new one.
         */
        fun newInstance(viewType: ResultViewType, searchScope: SearchScope = SearchScope.Home): ResultListFragment {
            val fragment = ResultListFragment()
            val args = Bundle()
            args.putString("view_type", viewType.asString())
            args.putString("search_scope", searchScope.value)
            fragment.arguments = args

            fragment.resultViewType = viewType
            fragment.searchScope = searchScope
            fragment.model = ResultListModel(fragment.resultViewType, fragment.tabJumpAction)
            fragment.model.changeSearchScope(searchScope)
            return fragment
        }
    }
}

/*
 * Hosts a search screen that swaps three fragments (home, suggestions and results) inside one
 * container, driven by the search field. Each edit to the field goes through an Rx pipeline that
 * switches between suggestions and home, then sends throttled, trimmed text to the suggestion
 * model. A keyboard search or a local broadcast goes through doSearch to show results. doSearch
 * and the pipeline share the shouldSubscribe flag, and the receiver is registered in onHostCreate
 * and unregistered in onHostDestroy.
 */
package com.eltator.ivwen.home.search

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.home.SearchHomeFragment
import com.eltator.ivwen.home.search.result.SearchResultFragment
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.home.search.suggest.SearchSuggestFragment
import com.eltator.ivwen.mptools.KeyboardUtils
import com.umeng.apm.monitor.TextChangeStreams
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.BridgedFragmentViewController
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchV2View(activity: FragmentActivity) : BridgedFragmentViewController<SearchV2Model>(activity),
    View.OnClickListener {

    override lateinit var model: SearchV2Model
    private lateinit var etSearch: EditText
    private lateinit var btnDelete: View
    private lateinit var homeFragment: SearchHomeFragment
    private lateinit var suggestionFragment: SearchSuggestFragment
    private lateinit var resultFragment: SearchResultFragment

    /**
     * Set to false by doSearch while it writes the keyword into the field, so the input pipeline
     * drops that edit instead of switching to suggestions.
     */
    private var shouldSubscribe = true
    /**
     * Starts as "hot" because onComponentRender shows only homeFragment; it must match whichever
     * fragment toggleFragment last showed, or a switch can be wrongly skipped.
     */
    private var currentFragment = "hot"

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        homeFragment = SearchHomeFragment()
        suggestionFragment = SearchSuggestFragment()
        resultFragment = SearchResultFragment.newInstance(model.searchScope)

        val btnCancel = container.findViewById<View>(R.id.btnCancel)
        btnCancel.setOnClickListener(this)

        etSearch = container.findViewById(R.id.etSearch)
        btnDelete = container.findViewById(R.id.btnDelete)
        btnDelete.setOnClickListener(this)

        // All three fragments are added once and are afterwards only hidden or shown, so each
        // keeps its own state across switches; only the home fragment starts visible.
        w()
            .supportFragmentManager
            .beginTransaction()
            .add(R.id.fragmentContainer, homeFragment)
            .add(R.id.fragmentContainer, suggestionFragment)
            .add(R.id.fragmentContainer, resultFragment)
            .hide(suggestionFragment)
            .hide(resultFragment)
            .commitAllowingStateLoss()

        subscribeInputChange()

        etSearch.hint = model.searchScope.getSearchInputHint()

        // Only the keyboard's search action is consumed by returning true; every other action
        // returns false and keeps its default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearch.clearFocus()
                doSearch(etSearch.text.toString(), SearchSourceEnum.Input)
                true
            } else {
                false
            }
        }

        etSearch.postDelayed({
            etSearch.requestFocus()
            KeyboardUtils.toggleKeyboard(w())
        }, 200)

        return container
    }

    private fun hideKeyboard() {
        (w() as? AbstractBaseActivity)?.hideKeyboard()
    }

    private fun doSearch(keyword: String, source: SearchSourceEnum) {
        // Blank input such as "   " returns before any state changes, so the visible fragment and
        // the field stay as they were.
        if (keyword.isBlank()) {
            return
        }
        hideKeyboard()
        shouldSubscribe = false
        homeFragment.model.keyword = keyword
        etSearch.setText(keyword)
        etSearch.setSelection(keyword.length)
        btnDelete.visibility = View.VISIBLE
        toggleFragment(("result"))
        resultFragment.model.search(keyword, source)
        shouldSubscribe = true
    }

    private fun subscribeInputChange() {
        DisposableCollector.a(
            TextChangeStreams.b(etSearch)
                // Text set by doSearch itself is ignored
                .filter { shouldSubscribe }
                .map { it.text().toString() }
                .doOnNext {
                    // This runs for every edit before throttling, so the fragment and the delete
                    // button follow each keystroke at once; deleting the last character shows home
                    // and hides the delete button immediately.
                    if (it.isBlank()) {
                        toggleFragment("hot")
                        btnDelete.visibility = View.GONE
                    } else {
                        toggleFragment("suggestion")
                        btnDelete.visibility = View.VISIBLE
                    }
                }
                .map { it.trim() }
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reached at most once per 300 ms window with the latest trimmed text, and
                    // never twice in a row for the same text, so typing "ab" then "ab " gives one
                    // call. retry resubscribes after an error, and observeOn moves delivery to the
                    // main thread because throttleLast emits on the computation scheduler.
                    suggestionFragment.model.searchHeader(it)
                    suggestionFragment.model.suggest(it)
                },
            model.compositeDisposable
        )
    }

    private fun toggleFragment(which: String) {
        // A request for the fragment already visible returns without committing a transaction.
        if (which == currentFragment) {
            return
        }
        currentFragment = which
        // Each branch hides the other two fragments and shows one. Any other name updates
        // currentFragment but commits nothing.
        when (which) {
            "suggestion" -> {
                w()
                    .supportFragmentManager
                    .beginTransaction()
                    .hide(homeFragment)
                    .hide(resultFragment)
                    .show(suggestionFragment)
                    .commitAllowingStateLoss()
            }
            "hot" -> {
                w()
                    .supportFragmentManager
                    .beginTransaction()
                    .hide(suggestionFragment)
                    .hide(resultFragment)
                    .show(homeFragment)
                    .commitAllowingStateLoss()
            }
            "result" -> {
                w()
                    .supportFragmentManager
                    .beginTransaction()
                    .hide(suggestionFragment)
                    .hide(homeFragment)
                    .show(resultFragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onComponentUpdateException(exp: Exception) {

    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                w().onBackPressed()
            }
            R.id.btnDelete -> {
                // Because shouldSubscribe is true here, the cleared text goes through the input
                // pipeline, which switches back to home and hides the delete button. Focus and the
                // keyboard then return after 200 ms.
                etSearch.setText("")
                etSearch.postDelayed({
                    etSearch.requestFocus()
                    KeyboardUtils.toggleKeyboard(w())
                }, 200)
            }
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        // Pairs with the unregister in onHostDestroy. The receiver is on the local broadcast
        // manager, so only broadcasts sent inside the app reach it.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(receiver, IntentFilter("_search_v2_do_search"))
    }

    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        LocalBroadcastManager.getInstance(activity)
            .unregisterReceiver(receiver)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // The keyword comes from the "keyword" extra and the source name from "source". A
                // missing source reaches SearchSourceEnum.from as an empty string.
                val keyword = it.getStringExtra("keyword")
                val source = SearchSourceEnum.from(it.getStringExtra("source") ?: "")
                etSearch.clearFocus()
                doSearch(keyword, source)
            }
        }

    }

}

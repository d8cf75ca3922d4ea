package com.eltator.ivwen.home.search.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment

/**
 * The search page's suggestion list, shown while the user types: its model ([model]) is asked
 * for the header and the suggestions of each keyword by the search page, and its view lists them.
 */
class SearchSuggestFragment : AbstractBaseFragment() {
    val model = SearchSuggestModel()
    private var suggestView: SearchSuggestView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = SearchSuggestView(requireActivity())
        suggestView = view
        return model.render(container!!, view, false)
    }
}

package com.eltator.ivwen.home.collection.usersearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.usersearch.result.AdjustResultListFragment
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.umeng.apm.monitor.BridgedFragmentViewController

/**
 * The topic staff search page: a keyword typed in the search box and searched lists the users found
 * ([AdjustResultListFragment]); cancel leaves the page.
 */
class SearchAdjustUserView(activity: FragmentActivity) : BridgedFragmentViewController<SearchAdjustUserModel>(activity), View.OnClickListener {

    override lateinit var model: SearchAdjustUserModel
    private lateinit var etSearch: EditText
    private val resultFragment = AdjustResultListFragment()

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        container.findViewById<View>(R.id.btnCancel).setOnClickListener(this)
        etSearch = container.findViewById(R.id.etSearch)
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearch.clearFocus()
                doSearch(etSearch.text.toString().trim())
                true
            } else {
                false
            }
        }
        w().supportFragmentManager
            .beginTransaction()
            .add(R.id.fragmentContainer, resultFragment)
            .commitAllowingStateLoss()
        return container
    }

    private fun doSearch(keyword: String) {
        if (keyword.isBlank()) {
            return
        }
        (w() as? AbstractBaseActivity)?.hideKeyboard()
        resultFragment.model.search(keyword, model.resultModel.collectionId, SearchSourceEnum.Input, w())
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            // the result list keeps the model it is given before it is created
            "search:adjust:prepare" -> resultFragment.model = model.resultModel
        }
    }

    override fun onComponentUpdateException(exp: Exception) {
    }

    override fun shouldComponentUpdate(): Boolean = true

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> w().onBackPressed()
        }
    }
}

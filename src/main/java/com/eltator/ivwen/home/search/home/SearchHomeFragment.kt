/*
 * Builds the search home screen by creating a SearchHomeView and having a new SearchHomeModel
 * render it into the container. Each resume forwards to that model and then starts ad setup with
 * the host activity.
 */
package com.eltator.ivwen.home.search.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.AbstractBaseFragment

class SearchHomeFragment : AbstractBaseFragment() {
    private lateinit var view: SearchHomeView
    lateinit var model: SearchHomeModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached when its view is created.
        view = SearchHomeView(activity!!)
        model = SearchHomeModel()
        return model.render(container!!, view, false)
    }

    override fun onResume() {
        super.onResume()
        // model is assigned in onCreateView, which runs before onResume, so this lateinit read is
        // initialized by then.
        model.onResume()

        AdManager.initAd(requireActivity())
    }
}

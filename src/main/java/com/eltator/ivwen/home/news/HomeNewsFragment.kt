package com.eltator.ivwen.home.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel

/** The news channel's page: [HomeNewsView] over the news model the discover component gives it. */
class HomeNewsFragment : AbstractBaseFragment() {

    lateinit var presenter: HomeNewsModel
    private var newsView: HomeNewsView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProviders.of(requireActivity())[DiscoverComponentViewModel::class.java].component.discover().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = HomeNewsView(requireActivity())
        newsView = view
        val root = view.render(presenter, container ?: FrameLayout(requireContext()))
        presenter.refresh()
        return root
    }

    override fun onResume() {
        super.onResume()
        newsView?.onHostResume(requireActivity())
    }

    override fun onPause() {
        newsView?.onHostPause(requireActivity())
        super.onPause()
    }

    override fun onDestroyView() {
        newsView?.unbind()
        newsView = null
        super.onDestroyView()
    }
}

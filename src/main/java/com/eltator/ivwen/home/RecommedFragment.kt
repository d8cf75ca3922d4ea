package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.HomeMainModel
import com.eltator.ivwen.home.ui.HomeChannelSubView

/**
 * The discover tab's recommend channel (/recommend/main) when the server gives it sub channels:
 * [HomeChannelSubView], a pager of the sub channels the server last sent for this user.
 */
class RecommedFragment : AbstractBaseFragment() {
    private val model = HomeMainModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return model.createView(container ?: FrameLayout(requireContext()), HomeChannelSubView(requireActivity(), this))
    }
}

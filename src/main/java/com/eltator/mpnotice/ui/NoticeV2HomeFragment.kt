package com.eltator.mpnotice.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * /notice_module_v2/home: the notices tab of the main screen (MainTabActivity's third page). Same screen as
 * NoticeHomeFragment; its model is its own, on the app's notice endpoints, rather than the component's.
 */
class NoticeV2HomeFragment : NoticeHomeFragment() {
    override fun injectModel() {
        model = NoticeMainModel(null, null, null)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View? =
        model.render(container, NoticeV2MainController(requireActivity(), model), false)
}

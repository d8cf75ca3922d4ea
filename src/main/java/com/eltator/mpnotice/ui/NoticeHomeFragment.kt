package com.eltator.mpnotice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.mpnotice.NoticeModule

/**
 * /notice_module/home: the notices tab. Its model comes from the notice module's component (one shared model);
 * the list is drawn by NoticeV2MainController.
 */
open class NoticeHomeFragment : AbstractBaseFragment() {
    lateinit var model: NoticeMainModel
    private var controller: NoticeV2MainController? = null

    /** Fills model; the v2 tab builds its own. */
    protected open fun injectModel() {
        NoticeModule.getComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectModel()
        model.appContext = requireContext().applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val controller = NoticeV2MainController(requireActivity(), model)
        this.controller = controller
        return model.render(container!!, controller, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.onInit()
    }

    override fun onResume() {
        super.onResume()
        model.onResume()
    }

    override fun onPause() {
        super.onPause()
        model.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.dispose()
    }
}

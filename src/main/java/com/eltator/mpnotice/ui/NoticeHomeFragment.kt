package com.eltator.mpnotice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment

/**
 * /notice_module/home: the notices tab. Its model is its own, on the app's notice endpoints (the notice
 * module's Dagger component, which would share one, is not built: its generated pieces are missing);
 * the list is drawn by NoticeMainController (NoticeV2HomeFragment draws it with NoticeV2MainController).
 */
open class NoticeHomeFragment : AbstractBaseFragment() {
    lateinit var model: NoticeMainModel
    private var controller: NoticeMainController? = null

    /** Fills model. */
    protected open fun injectModel() {
        model = NoticeMainModel(null, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectModel()
        model.appContext = requireContext().applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createView(inflater, container!!)

    protected open fun createView(inflater: LayoutInflater, container: ViewGroup): View? {
        val controller = NoticeMainController(requireActivity(), model)
        this.controller = controller
        return controller.build(inflater, container).also { controller.onHostCreate(requireActivity(), null) }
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
        controller?.onHostDestroy(requireActivity())
        model.dispose()
    }
}

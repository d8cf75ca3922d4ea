/*
 * Builds the music view for the live room. When its arguments carry an id, it uses a named preview
 * set from that id and the name; otherwise it uses a music list controller. The chosen controller
 * is built into the container, and host create and destroy calls are forwarded to it. The injected
 * MPLiveModel has its music config reapplied on every pause.
 */
package com.eltator.ivwen.mplive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mplive.ui.MPLiveMusicListController
import com.eltator.ivwen.mplive.ui.MPLiveNamedPreview
import com.umeng.apm.monitor.ViewController
import javax.inject.Inject

class MPLiveMusicFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {

    override var component: MPLiveComponent? = null

    @Inject
    lateinit var model: MPLiveModel

    lateinit var preview: ViewController

    override fun onPause() {
        model.getMusicConfig()?.let { model.applyMusicConfig(it) }
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (component == null) {
            MPLiveModule.sharedInstance(activity!!, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a component, the host activity is finished and no view is returned.
        component?.inject(this) ?: run {
            activity?.finish()
            return null
        }

        arguments?.let {
            if (it.containsKey("id")) {
                val named = MPLiveNamedPreview(activity!!, model)
                // The id string must parse as a Long. A missing id or name string makes the method
                // return no view.
                named.getListModel().setId((it.getString("id") ?: return null).toLong())
                named.getListModel().setName(it.getString("name") ?: return null)
                preview = named
            } else {
                preview = MPLiveMusicListController(activity!!, model)
            }
        } ?: {
            preview = MPLiveMusicListController(activity!!, model)
        }.invoke()

        preview.build(inflater, container!!)
        preview.onHostCreate(activity!!, savedInstanceState)

        return preview.getView()!!
    }

    override fun onDestroyView() {
        // The check is needed because onCreateView can return early, before preview is assigned.
        if (::preview.isInitialized) preview.onHostDestroy(activity!!)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(params: Bundle): MPLiveMusicFragment {
            val p = MPLiveMusicFragment()
            p.arguments = params
            return p
        }
    }
}

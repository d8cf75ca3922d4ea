/*
 * Shows a PhoneMicModel, created per fragment instance, by rendering it into the container through
 * a PhoneMicExternalViewBinder built on the host activity.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.editor.logic.PhoneMicModel
import com.eltator.ivwen.editor.ui.PhoneMicExternalViewBinder

class PhoneMicExternalLibFragment : AbstractBaseFragment() {

    var model = PhoneMicModel()

    companion object {
        fun newInstance() = PhoneMicExternalLibFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each !! throws a NullPointerException when the container, the host activity or the
        // rendered view is null.
        return model.render(container!!, PhoneMicExternalViewBinder(activity!!), false)!!
    }


}

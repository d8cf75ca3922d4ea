/*
 * Renders its own PhoneMicModel into the container through a PhoneMicLibView created on the host
 * activity, and returns that view as the fragment's content.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.editor.logic.PhoneMicModel
import com.eltator.ivwen.editor.ui.PhoneMicLibView

class PhoneMicLibFragment : AbstractBaseFragment() {
    var model = PhoneMicModel()

    companion object {
        fun newInstance() = PhoneMicLibFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fails with a NullPointerException if there is no container, if the fragment is detached,
        // or if render returns null.
        return model.render(container!!, PhoneMicLibView(activity!!), false)!!
    }
}

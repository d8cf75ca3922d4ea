/*
 * Builds a screen from a CollectionSquareViewController and a CollectionSquareModel, then forwards
 * the fragment's resume and pause to the controller along with the host activity.
 */
package com.eltator.ivwen.home.collection.home.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.foundation.umeng.UmengTracker

class CollectionSquareFragment : AbstractBaseFragment() {
    private lateinit var view: CollectionSquareViewController
    lateinit var model: CollectionSquareModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The callback passes its argument to setClassName, then reports className as the
        // tracker's source page. Activity must be attached here, or !! throws.
        view = CollectionSquareViewController(activity!!) {
            setClassName(it)
            UmengTracker.setSourcePage(className)
        }
        model = CollectionSquareModel()
        // A null container throws here.
        return model.createView(container!!, view, false)
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // view is lateinit, so resuming before onCreateView would throw.
        view.onHostResume(activity!!)
    }

    override fun onFragmentPause() {
        // The controller pauses before the base class, the reverse of the resume order.
        view.onHostPause(activity!!)
        super.onFragmentPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}

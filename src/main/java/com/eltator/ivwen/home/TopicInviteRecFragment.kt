/*
 * Builds a screen that needs only a collection id. newInstance stores that id in the arguments.
 * onCreateView sets the id on the model, builds the controller and returns the view the model
 * creates. Events with code 1300 and Int data go to the model, and onDestroy destroys the
 * controller with the activity.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.umeng.apm.monitor.EventMessage
import com.eltator.ivwen.home.logic.TopicInviteRecModel
import com.eltator.ivwen.home.ui.TopicInviteRecController
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
class TopicInviteRecFragment : AbstractBaseFragment() {
    var model: TopicInviteRecModel = TopicInviteRecModel()

    private lateinit var recController: TopicInviteRecController

    companion object {
        fun newInstance(collection_id: Int): TopicInviteRecFragment {
            val args = Bundle()
            args.putInt("collection_id", collection_id)
            val fragment = TopicInviteRecFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The id is set before the controller is constructed, so the model already holds it when
        // the controller receives the model.
        model.setCollectionId(if (arguments == null) 0 else arguments?.getInt("collection_id", 0) ?: 0)
        recController = TopicInviteRecController(activity!!, model)

        // container!! throws if the fragment has no parent container.
        return model.createView(container!!, recController, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onCreateView never ran, recController is unset and this throws; activity!! throws
        // once the fragment is detached.
        recController.destroy(activity!!)
    }


    override fun <T> receiveEvent(event: EventMessage<T>) {
        super.receiveEvent(event)
        // Event 1300 carries an Int value that is handed to the model
        if (event.code == 1300 && event.data is Int) {
            model.applyEventValue(event.data as Int)
        }
    }

}

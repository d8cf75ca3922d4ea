/*
 * Builds the invite-friends screen for one collection. newInstance packs the share JSON string,
 * the collection id, the collection name and two count strings into the argument Bundle.
 * onCreateView builds the controller around the shared model, copies each argument into that model
 * and returns the view the model creates. Events with code 1300 and Int data are passed to the
 * model, and onDestroy releases the controller against the hosting activity.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.umeng.apm.monitor.EventMessage
import com.eltator.ivwen.home.logic.TopicInviteFriendModel
import com.eltator.ivwen.home.ui.TopicInviteFriendController
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
class TopicInviteFriendsFragment : AbstractBaseFragment() {
    /**
     * The same instance is passed to the controller, so values set on it here are visible to the
     * controller.
     */
    var model: TopicInviteFriendModel = TopicInviteFriendModel()

    /**
     * Assigned only in onCreateView; if onDestroy runs before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var friendController: TopicInviteFriendController

    companion object {
        fun newInstance(share: String, collection_id: Int, collection_name: String, workCountStr: String, participantCountStr: String): TopicInviteFriendsFragment {
            val args = Bundle()
            args.putString("share", share)
            args.putString("collection_name", collection_name)
            args.putString("workCountStr", workCountStr)
            args.putString("participantCountStr", participantCountStr)
            args.putInt("collection_id", collection_id)
            val fragment = TopicInviteFriendsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        friendController = TopicInviteFriendController(activity!!, model)

        // A missing Bundle or key gives "", which skips parsing; a non-empty string that is not a
        // JSON object makes parseObject throw.
        val share = if (arguments == null) "" else arguments?.getString("share") ?: ""
        if (!TextUtils.isEmpty(share)) {
            model.setShare(JSONObject.parseObject(share))
        }
        model.setCollectionName(if (arguments == null) "" else arguments?.getString("collection_name") ?: "")
        // A collection id absent from the arguments becomes 0.
        model.setCollectionId(if (arguments == null) 0 else arguments?.getInt("collection_id", 0) ?: 0)
        model.setWorkCountStr(if (arguments == null) "" else arguments?.getString("workCountStr") ?: "")
        model.setParticipantCountStr(if (arguments == null) "" else arguments?.getString("participantCountStr") ?: "")

        // container!! throws if the fragment is created without a parent container; all model
        // fields are set before the view is built.
        return model.createView(container!!, friendController, false)
    }


    override fun <T> receiveEvent(event: EventMessage<T>) {
        super.receiveEvent(event)

        // Event 1300 carries an Int value that is handed to the model
        if (event.code == 1300 && event.data is Int) {
            model.applyEventValue(event.data as Int)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // activity!! throws if the fragment is already detached from its activity when it is
        // destroyed.
        friendController.destroy(activity!!)
    }

}

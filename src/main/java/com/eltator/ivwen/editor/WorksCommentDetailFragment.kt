package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.eltator.ivwen.editor.ui.WorksCommentDetailController

/**
 * One comment and its replies, slid over the comment list of [WorksCommentActivity]
 * (WorksCommentDetailController on the activity's model, whose detail list has the comment's id).
 */
class WorksCommentDetailFragment : Fragment() {

    private var controller: WorksCommentDetailController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as WorksCommentActivity
        val detail = WorksCommentDetailController(activity, activity.model)
        controller = detail
        val view = detail.build(inflater, container!!)
        detail.onHostCreate(activity, savedInstanceState)
        activity.model.getCommentDetailAdapterModel().load()
        return view
    }

    override fun onResume() {
        super.onResume()
        controller?.onHostResume(requireActivity())
    }

    override fun onPause() {
        controller?.onHostPause(requireActivity())
        super.onPause()
    }

    override fun onDestroyView() {
        controller?.onHostDestroy(requireActivity())
        super.onDestroyView()
    }
}

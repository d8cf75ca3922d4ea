/*
 * Opens the contribute screen for the model's collection, marked as coming from the announcement
 * page, and passes the result to ContributeResultCallback.
 */
package com.eltator.ivwen.home.collection.announcement

import android.os.Bundle
import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper

class ContributeClickListener(private val mpView: MPView, private val model: AnnouncementManagerModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = mpView.activity
        val bundle = Bundle()
        // The collection id goes out as a string, not an int.
        bundle.putString("collection_id",model.collectionId.toString())
        bundle.putString("select_from","announcement")
        bundle.putString("__path__","")
        RouterWrapper.startActivityForResult(activity, "/topic/contribute",bundle,ContributeResultCallback(model))
    }
}

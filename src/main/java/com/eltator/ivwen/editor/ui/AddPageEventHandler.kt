/*
 * Dispatches list events by name: showing a page or refreshing asks the adapter model's parent to
 * notify a data change, a page-track event attaches exposure reporting to the swipe_target view,
 * and host resume attaches scrolling to the selected music before notifying.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel.MusicAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPList

class AddPageEventHandler(val controller: MusicChooserController, val list: MPList<JSONArray, JSONObject, MusicAdapterModel>) : Function3<MPList<JSONArray, JSONObject, MusicAdapterModel>, Any, String, Unit> {

    override fun invoke(theList: MPList<JSONArray, JSONObject, MusicAdapterModel>, sender: Any, event: String) {
        // Event names not matched here are ignored.
        when(event) {
            "MPViewPager:event:page:shown", "MPDataList:event:refresh" -> {
                theList.adapterModel.parent.notifyChanged("MPList:event:datachanged")
            }
            "MPViewPager:event:page:track" -> {
                // The exposure handler also gets this handler so it can reach the controller.
                theList.bind(R.id.swipe_target, ExposureTrackHandler(this, theList))
            }
            "MPList:event:onHostResume" -> {
                theList.bind(R.id.swipe_target, ScrollToPlayingHandler(theList))
                theList.adapterModel.parent.notifyChanged("MPList:event:datachanged")
            }
        }
    }

}

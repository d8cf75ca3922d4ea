/*
 * Reloads the announcement model only when the contribute screen returns RESULT_OK; any other
 * result code leaves the model as it is.
 */
package com.eltator.ivwen.home.collection.announcement

import android.app.Activity
import android.content.Intent
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper

class ContributeResultCallback(private val model: AnnouncementManagerModel) : AvoidOnResultHelper.ResultCallback {
    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            model.load()
        }
    }
}

package com.eltator.ivwen.video.album

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper

/**
 * Back from the member page that the album's VIP dialog opened: the publish screen under it is
 * shown again as it was; the user publishes again, now checked against the membership got.
 */
class VipCenterResultCallback(private val activity: FragmentActivity) : AvoidOnResultHelper.ResultCallback {
    override fun onResult(resultCode: Int, data: Intent?) {
    }
}

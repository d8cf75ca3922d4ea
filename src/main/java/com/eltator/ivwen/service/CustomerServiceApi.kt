package com.eltator.ivwen.service

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.circleprogressbutton.CircleProgressButton

/**
 * The "me" module's service for other modules (registered by MpmineServiceGenerated under this
 * key): the follow row of a user list, as the module's own lists show it.
 */
interface CustomerServiceApi {
    /** A tap on the row opens the user's column ([uri], else by [userId]); then [onClick]. */
    fun setTrackInfoByFollowUiHelper(view: View, uri: String?, userId: String?, onClick: () -> Unit)

    /** Shows [relationType] (0 none, 1 following, 2 mutual, 3 follows me) on the button. */
    fun updateButtonStateByFollowUiHelper(button: CircleProgressButton, relationType: Int)

    /** A tap on the button follows or unfollows [userId]; [onSucceed] gets the new relation. */
    fun doFollowButtonLogicByFollowUiHelper(
        activity: FragmentActivity,
        button: CircleProgressButton,
        userId: String,
        relationType: Int,
        sourceKeyMap: MutableMap<String, String>?,
        growthData: JSONObject?,
        loginType: Int,
        onSucceed: (Int) -> Unit
    )
}

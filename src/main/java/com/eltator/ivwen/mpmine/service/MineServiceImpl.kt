package com.eltator.ivwen.mpmine.service

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.service.CustomerServiceApi
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.circleprogressbutton.CircleProgressButton

/** [CustomerServiceApi] of the "me" module: the follow rows work as in its own lists ([FollowUiHelper]). */
class MineServiceImpl : CustomerServiceApi {

    override fun setTrackInfoByFollowUiHelper(view: View, uri: String?, userId: String?, onClick: () -> Unit) {
        FollowUiHelper.onItemClickGoUserProfile(view, uri, userId, onClick = onClick)
    }

    override fun updateButtonStateByFollowUiHelper(button: CircleProgressButton, relationType: Int) {
        FollowUiHelper.updateButtonState(button, relationType)
    }

    override fun doFollowButtonLogicByFollowUiHelper(
        activity: FragmentActivity,
        button: CircleProgressButton,
        userId: String,
        relationType: Int,
        sourceKeyMap: MutableMap<String, String>?,
        growthData: JSONObject?,
        loginType: Int,
        onSucceed: (Int) -> Unit
    ) {
        FollowUiHelper.doFollowButtonLogic(activity, button, userId, relationType, sourceKeyMap, growthData, loginType, onSucceed)
    }
}

/*
 * Keeps a follow button's labels and state in step with a numeric relation type, and sets click
 * handlers for following users and opening profiles. updateButtonState maps types 0–3 to labels.
 * doFollowButtonLogic's listener either routes to login or calls doFollow, which sends the request
 * through FollowService and works out the new type. On success the button animates to the new
 * label and then reports that type; on failure it restores its state. Each setup replaces the
 * view's existing click listener.
 */
package com.eltator.mpfoundation

import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.bct

object FollowUiHelper {

    /**
     * 更新关注按钮的状态
     * */
    fun updateButtonState(buttonFollow: CircleProgressButton, subscribeType: Int) {
        // Types 0 and 3 call applyState(true), matching the states where a click adds a follow.
        // Types 1 and 2 call applyState(false). Any other value falls back to the type 0 setup.
        when (subscribeType) {
            0 -> {
                buttonFollow.setNormalText("关注").setSelectedText("已关注").applyState(true)
            }
            1 -> {
                buttonFollow.setNormalText("关注").setSelectedText("互相关注").applyState(false)
            }
            2 -> {
                buttonFollow.setNormalText("关注").setSelectedText("已关注").applyState(false)
            }
            3 -> {
                buttonFollow.setNormalText("回关").setSelectedText("互相关注").applyState(true)
            }
            else -> {
                buttonFollow.setNormalText("关注").setSelectedText("已关注").applyState(true)
            }
        }
    }

    /**
     * @param uri 作者详情uri
     * @param userId 如果uri为空 就用userId跳转到用户专栏页
     * */
    fun onItemClickGoUserProfile(view: View, uri: String?, userId: String?, isOnlive: Boolean = false, path: String = "", onClick: () -> Unit) {
        // If both ids are null, no listener is installed and the view keeps its earlier click
        // behavior.
        if (uri == null && userId == null) {
            AppLog.d(FollowUiHelper::class.simpleName, "onItemClickGoUserProfile params error uri userId both null")
        } else {
            view.setOnClickListener {
                // A non-empty uri takes priority; otherwise the user column route opens with
                // userId as author_id. onClick runs after either navigation.
                if (!TextUtils.isEmpty(uri)) {
                    RouterWrapper.buildPostcard(uri!!)?.navigation()
                } else {
                    ARouter.getInstance().build("/user/column").withString("author_id", userId).navigation()
                }
                onClick()
            }
        }
    }

    /**
     * @param currentSubscribeType 按钮原来的状态
     * @param loginType 登陆引导方式 -1: 普通登陆方式 其他情况会走登陆激励
     * */
    fun doFollowButtonLogic(activity: FragmentActivity, buttonFollow: CircleProgressButton,
                            userId: String,
                            currentSubscribeType: Int,
                            sourceKeyMap: MutableMap<String, String>? = null,
                            growthData: JSONObject? = null,
                            loginType: Int = -1, onSucceed: (Int) -> Unit) {
        buttonFollow.setOnClickListener {
            // When bct.a().z() is true, the click only routes to login and no follow request is
            // sent. A loginType of -1 uses checkLoginState; any other value uses
            // gotoLoginWithGrowth.
            if (bct.a().z()) {
                if (loginType == -1) {
                    ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)
                } else {
                    ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(loginType)
                }
            } else {
                // Types 0 and 3 make the click add a follow; 1, 2 and any other value remove it.
                val isAddFollow = currentSubscribeType == 0 || currentSubscribeType == 3

                //关注成功后的回调
                val followStateCallback = { nextStatus: Int ->
                    val addFollowSimpleButton = CircleProgressButton(activity)
                    addFollowSimpleButton.setNormalText(if (nextStatus == 3) {
                        "回关"
                    } else {
                        "关注"
                    }).setSelectedText(if (nextStatus == 1) {
                        "互相关注"
                    } else {
                        "已关注"
                    }).applyState(nextStatus == 0 || 3 == nextStatus)
                    buttonFollow.animateToText(!isAddFollow, addFollowSimpleButton.text.text.toString(), object : CircleProgressButton.AnimationEndCallback {
                        override fun onFinish() {
                            onSucceed(nextStatus)
                        }
                    })
                }

                //操作失败需要回调
                val buttonStateCallback: (Int) -> Unit = { exceptionSubscribeType: Int ->
                    buttonFollow.applyState(isAddFollow)
                }
                // currentSubscribeType is fixed when the listener is installed. The caller must
                // call this again with the new type after onSucceed, or later clicks will reuse
                // the old type.
                doFollow(userId, currentSubscribeType, isAddFollow, sourceKeyMap, growthData, followStateCallback, buttonStateCallback)
                buttonFollow.showLoading(isAddFollow)
            }
        }
    }

    private fun doFollow(userId: String,
                         currentSubscribeType: Int, //订阅的状态
                         isAddFollow: Boolean, //当前动作是关注还是取消
                         sourceKeyMap: MutableMap<String, String>?,
                         growthData: JSONObject? = null,
                         onSucceed: (Int) -> Unit,
                         onFailed: (Int) -> Unit) {
        // Writes the old relation type into the caller's own growthData object before the request.
        growthData?.put("relation_type", currentSubscribeType)

        FollowService.follow(isAddFollow, userId, sourceKeyMap, true, growthData, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                //根据原关系和当前动作计算新的关系 type
                val modifiedSubscribeType = if (isAddFollow) {
                    when (currentSubscribeType) {
                        0 -> {
                            2
                        }
                        3 -> {
                            1
                        }
                        else -> {
                            currentSubscribeType
                        }
                    }
                } else {
                    when (currentSubscribeType) {
                        2 -> {
                            0
                        }
                        1 -> {
                            3
                        }
                        else -> {
                            currentSubscribeType
                        }
                    }
                }
                onSucceed(modifiedSubscribeType)
            }

            override fun failed(errorCode: Int) {
                onFailed(errorCode)
            }
        })
    }
}

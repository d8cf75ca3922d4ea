/*
 * Shows another user's profile details. The launching intent carries the user as a JSON UserInfo
 * under "userinfo" and an id under "user_id". setContentView parses both into a UserInfoModel,
 * calls load to copy the fields out, then renders the model into the inflated layout through a
 * UserInfoView. onCreate builds the action bar, and onDestroy hands cleanup to model.onCleared.
 */
package com.eltator.ivwen.mpmine.account.userinfo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.appold.UserInfo
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController

class UserInfoActivity : AbstractBaseActivity(){
    var model = UserInfoModel()
    override fun getContentViewID(): Int {
        return R.layout.mine_activity_user_info
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val json = intent.getStringExtra("userinfo") ?: ""
        // When parsing yields null, the model keeps its default empty UserInfo instead.
        model.userInfo = JSON.parseObject(json, UserInfo::class.java) ?: model.userInfo
        model.userID = intent.getStringExtra("user_id") ?: ""
        // Without a user id, load and render are both skipped, so the layout stays unbound to any
        // data.
        if (TextUtils.isEmpty(model.userID)) {
            return
        }
        model.load()
        model.render(view as ViewGroup, UserInfoView(this), true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowStatusBarColor(R.color.white)
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root,
                0,
                View.OnClickListener { onBackPressed() },
                "更多信息",
                null,
                0,
                null,
                0).inflate()

    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
    }
    override fun onResume() {
        super.onResume()
        model.followed = false
        model.isBlack = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}

package com.eltator.ivwen.mpmine.account.career

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.appold.UpdateUserResp
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.AccountModel
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.service.BaseRequest
import com.umeng.apm.monitor.bct

/**
 * Picks the user's career (/select/career): the careers of [AccountModel] with the current one
 * marked; a tap sends the choice (user/update), keeps it in the stored account and closes the page
 * with RESULT_OK. Choosing the current career just closes it.
 */
class CareerActivity : AbstractBaseActivity() {

    private val model = AccountModel()
    private val progressUtils = ProgressUtils()

    override fun getContentViewID(): Int = R.layout.mine_activity_career

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() }, "职业", null, 0, null, 0).inflate()
        val list = findViewById<ListView>(R.id.v_list)
        list.adapter = CareerAdapter(this, model.careers)
        list.setOnItemClickListener { _, _, position, _ ->
            val career = model.careers[position].id
            if (career == bct.a().b()) {
                finish()
                return@setOnItemClickListener
            }
            progressUtils.showLoading(this, "请稍后…")
            model.send(career = career, onRespListener = object : BaseRequest.OnRespListener<UpdateUserResp?> {
                override fun success(meipianObject: UpdateUserResp?) {
                    bct.a().a(career)
                    progressUtils.hideLoading(this@CareerActivity)
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun failed(errorCode: Int) {
                    progressUtils.hideLoading(this@CareerActivity)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
    }

    override fun hideActionBar(): Boolean = true
}

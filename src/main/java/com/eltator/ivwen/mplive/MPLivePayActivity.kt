/*
 * Runs one payment: onCreate gets injected dependencies, builds a request from the amount extra,
 * and hands it to the model. When the model's callback fires, its JSON goes back to the caller
 * with RESULT_OK and the activity finishes. Two flags record whether the payment finished and
 * whether the activity has resumed once, so a later resume without a result closes the screen.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mplive.logic.MPLiveModel
import java.math.BigDecimal

class MPLivePayActivity: AbstractBaseActivity(), MPLiveScopeDependencyObject {
    lateinit var model: MPLiveModel

    private var inPay = false
    private var inPayOver = false

    override var component: MPLiveComponent? = null

    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If component is still null after sharedInstance, the elvis branch finishes instead of
        // injecting.
        if (component == null) {
            MPLiveModule.sharedInstance(this, this)
        }

        component?.also {
            it.inject(this)
        } ?: finish()

        try {
            val params = JSONObject()
            val amountString = intent.getStringExtra("amount")
            // A missing or non-numeric extra makes BigDecimal throw, and the catch finishes with
            // no result; "12.50" gives 12.50.
            val amount = BigDecimal(amountString)

            params["amount"] = amount
            params["pay_type"] = 1

            model.pay(params) {
                // Set before finish so onResume won't treat this return as abandonment.
                inPay = true
                setResult(Activity.RESULT_OK, Intent().apply { putExtra("callback_json", it.toJSONString()) })
                finish()
            }
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Coming back here without a pay result means the payment was abandoned
        if (inPayOver && !inPay) {
            finish()
        }

        // The first resume only sets the flag; from the second resume on, a missing result
        // finishes the activity.
        inPayOver = true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}

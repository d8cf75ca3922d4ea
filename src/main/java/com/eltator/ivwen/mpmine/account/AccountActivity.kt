/*
 * Hosts the account-editing screen: the base class inflates the layout, and setContentView hands
 * its root to AccountModel, which renders it into AccountView. Activity results and bus events
 * both go to that same AccountView. Every finish() reports RESULT_OK. Lifecycle callbacks are
 * wrapped in start and end trace calls.
 */
package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
class AccountActivity : AbstractBaseActivity() {

	private var model = AccountModel()
	/**
	 * Built during field initialisation, before onCreate, so it holds the activity before any
	 * window or view exists.
	 */
	private var myView = AccountView(this)

	override fun getContentViewID() = R.layout.mine_activity_account

	override fun setContentView(view: View) {
		super.setContentView(view)
		// Read before render so the model has the flag when it draws; a missing extra counts as
		// true.
		model.intercept = intent.getBooleanExtra("intercept", true)
		model.onCleared()
		// The layout root must be a ViewGroup, or this cast throws ClassCastException.
		model.render(view as ViewGroup, myView, true)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onCreate", true)
		super.onCreate(savedInstanceState)
		setWindowStatusBarColor(R.color.white)

		// hideActionBar returns true, so this custom bar, whose back button routes through
		// onBackPressed, is the only one shown.
		ActionBarController.factory.buildWithRightColor(
			this@AccountActivity,
			R.id.v_actionbar_root,
			0,
			View.OnClickListener { onBackPressed() },
			"编辑资料",
			null,
			0,
			null,
			0
		).inflate()
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onCreate", false)
	}

	override fun finish() {
		// Set on every exit, back presses included, so the caller always sees RESULT_OK and cannot
		// tell whether anything changed.
		setResult(Activity.RESULT_OK)
		super.finish()
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// A result delivered with a null data Intent is passed on as an empty Intent, because the
		// view handler needs a non-null Intent.
		myView.onHostActivityResult(this@AccountActivity, requestCode, resultCode, intent ?: Intent())
	}

	override fun <T : Any?> receiveEvent(event: CodedBusEvent<T>) {
		// Only code 1205 is handled; any other code is ignored.
		when (event.code) {
			1205 -> myView.setupMyCertificationInfo()
		}
	}

	override fun hideActionBar() = true

	public override fun onRestart() {
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onRestart", true)
		super.onRestart()
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onRestart", false)
	}

	public override fun onResume() {
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onResume", true)
		super.onResume()
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onResume", false)
	}

	public override fun onStart() {
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onStart", true)
		super.onStart()
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onStart", false)
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.AccountActivity", "onWindowFocusChanged", true)
		super.onWindowFocusChanged(hasFocus)
	}
}

/*
 * A broadcast receiver that reports true to its one registered listener when an outgoing-call or
 * phone-state-changed broadcast arrives. Other actions are ignored, and nothing is reported until
 * a listener is set.
 */
package com.eltator.ivwen.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

class PhoneCallReceiver : BroadcastReceiver() {

    private val TAG = "PhoneCallReceiver "

    private var onPhoneCallListener: OnPhoneCallListener? = null

    interface OnPhoneCallListener {
        fun callListener(valid: Boolean)
    }

    fun setOnOnPhoneCallListener(onPhoneCallListener: OnPhoneCallListener?) {
        this.onPhoneCallListener = onPhoneCallListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val intentAction = intent.action
        if (intentAction == Intent.ACTION_NEW_OUTGOING_CALL) {//监听播出电话广播
            onPhoneCallListener?.callListener(true)
        } else if (intentAction == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {//监听电话状态广播
            // Every phone-state change reports true, since the state extra in the intent is never
            // read.
            onPhoneCallListener?.callListener(true)
        }
    }
}

package com.umeng.apm.monitor

/**
 * Told how a payment ended. The payer calls onPaySuccess, onPayFailed or onPayCancel; by default
 * these hand on to onSuccess, onFailure and onCancel, so a listener overrides either set.
 */
interface PayCallback {
    fun onSuccess() {}

    fun onFailure() {}

    fun onCancel() {}

    fun onPaySuccess() = onSuccess()

    fun onPayFailed() = onFailure()

    fun onPayCancel() = onCancel()
}

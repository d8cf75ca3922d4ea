/*
 * Acts as a (Boolean) -> Unit callback whose invoke forwards to onValueChanged, which does
 * nothing.
 */
package com.eltator.ivwen.home.ui

internal object ValueChangedListener : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        onValueChanged(value)
    }

    /**
     * Ignores the value.
     */
    fun onValueChanged(value: Boolean) {
    }

}

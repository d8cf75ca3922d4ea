/*
 * Supplies a Boolean callback that accepts any value and does nothing with it.
 */
package com.eltator.ivwen.home.ui

internal object NoOpBooleanHandler : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        accept(value)
    }

    fun accept(value: Boolean) {}
}

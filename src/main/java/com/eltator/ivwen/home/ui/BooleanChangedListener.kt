package com.eltator.ivwen.home.ui

// Ignores the reported value.
internal object BooleanChangedListener : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

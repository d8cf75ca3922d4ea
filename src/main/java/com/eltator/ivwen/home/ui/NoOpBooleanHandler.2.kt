package com.eltator.ivwen.home.ui

internal object NoOpBooleanHandler : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {

    }
}

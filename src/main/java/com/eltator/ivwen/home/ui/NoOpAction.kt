/*
 * Stateless singleton callback whose invocation has no effect, so one instance can be shared.
 */
package com.eltator.ivwen.home.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}

/*
 * A (Boolean) -> Unit that does nothing with its argument.
 */
package com.eltator.ivwen.home.collection.home.focusOn

internal class NoOpBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}

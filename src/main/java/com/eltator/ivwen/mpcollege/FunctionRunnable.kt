package com.eltator.ivwen.mpcollege

// Adapts a function to Runnable
internal class FunctionRunnable(private val function: () -> Any) : Runnable {

    /**
     * The function's return value is dropped, because Runnable.run returns nothing.
     */
    override fun run() {
        this.function.invoke()
    }
}

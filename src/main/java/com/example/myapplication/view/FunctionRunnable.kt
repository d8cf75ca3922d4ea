/*
 * Runs any no-argument function as a Runnable and discards its result.
 */
package com.example.myapplication.view

class FunctionRunnable(private val function: Function0<*>) : Runnable {
    override fun run() {
        function()
    }
}

/*
 * Runs a no-argument function as a Runnable and discards its result.
 */
package com.example.myapplication.view

class LambdaRunnable(private val function: Function0<Any>) : Runnable {
    override fun run() {
        function()
    }
}

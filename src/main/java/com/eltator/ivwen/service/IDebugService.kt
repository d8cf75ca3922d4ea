/*
 * Single-method contract; doSth takes no arguments and returns nothing.
 */
package com.eltator.ivwen.service

interface IDebugService {

    fun doSth()
}

/*
 * Single-method contract; syncTradeNo takes no arguments and returns nothing.
 */
package com.eltator.ivwen.service

interface IAppOldService {

    fun syncTradeNo()
}

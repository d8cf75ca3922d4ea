/*
 * Implements bpi for NoMoreData; invoke delegates to createNoMoreData, giving a new instance per
 * call.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.bpi

object NoMoreDataFactory : bpi<NoMoreData> {

    override fun invoke(): NoMoreData {
        return createNoMoreData()
    }

    fun createNoMoreData(): NoMoreData {
        return NoMoreData()
    }

}

/*
 * Implements bpi for FooterData; each invoke delegates to createFooterData, which returns a new
 * instance.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.bpi

object FooterDataFactory : bpi<FooterData> {

    override fun invoke(): FooterData {
        return createFooterData()
    }

    fun createFooterData(): FooterData {
        return FooterData()
    }

}

package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.bnl

object EmptyRunnable : bnl{

    /**
     * Does nothing, and the object holds no state, so one instance serves everywhere.
     */
    override fun run() {

    }

}

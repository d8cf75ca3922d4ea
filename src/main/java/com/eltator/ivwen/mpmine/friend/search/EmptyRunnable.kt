/*
 * A no-op RxAction whose run does nothing, for callers that need a placeholder action.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.RxAction

object EmptyRunnable : RxAction{

    override fun run() {

    }

}

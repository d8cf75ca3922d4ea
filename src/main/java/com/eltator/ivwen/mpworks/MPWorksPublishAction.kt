package com.eltator.ivwen.mpworks

import com.umeng.apm.monitor.MPWorksPublisher

/** The action of a publish card, bound to the task's place in the publish list. */
abstract class MPWorksPublishAction(val publisher: MPWorksPublisher, val publishInterface: MPWorksPublishInterface?, val position: Int) {
    abstract fun onContinue()
}

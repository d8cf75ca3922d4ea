/*
 * Casts captured state slots to the view, activity, MeipianVideo and join point, in that order,
 * and passes them to adviseVideoFilmDraft. A mismatched slot makes its cast fail. The closure
 * returns null.
 */
package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * AspectJ around-closure that runs the advised body on [MineArticleListView].
 */
class VideoAdviceClosure(arguments: Array<Any?>?) : AroundClosure(arguments) {
    override fun run(args: Array<Any?>?): Any? {
        val state: Array<Any?> = this.state
        MineArticleListView.adviseVideoFilmDraft(state[0] as MineArticleListView, state[1] as Activity, state[2] as MeipianVideo, state[3] as JoinPoint)
        return null
    }
}

/*
 * Holds AspectJ closure state and, when run, passes its first three entries (dialog, activity,
 * join point) to ArticleMusicFavDialog.onFavTapAspect, returning null.
 */
package com.eltator.ivwen.editor.view

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ArticleMusicFavDialogAroundClosure(
    vararg args: Any
) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        ArticleMusicFavDialog.onFavTapAspect(
            state[0] as ArticleMusicFavDialog,
            state[1] as Activity,
            state[2] as JoinPoint
        )
        return null
    }
}

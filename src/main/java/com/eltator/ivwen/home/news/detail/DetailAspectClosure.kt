/*
 * run ignores the args passed to it and forwards the state captured at construction to
 * NewsDetailController.onClickPraiseAdvice, always returning null. The casts throw
 * ClassCastException if the state is in a different order.
 */
package com.eltator.ivwen.home.news.detail

import android.app.Activity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class DetailAspectClosure(args: Array<Any?>) : AroundClosure(args) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        val state = state
        NewsDetailController.onClickPraiseAdvice(state[0] as NewsDetailController, state[1] as Activity, state[2] as JoinPoint)//state 依次为目标对象、Activity 参数和连接点
        return null
    }
}

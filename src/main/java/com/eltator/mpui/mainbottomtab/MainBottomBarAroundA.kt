/*
 * Runs an AspectJ around closure by unpacking its stored state and passing it to
 * MainBottomBar.clickMsgTab, ignoring the args given to run.
 */
package com.eltator.mpui.mainbottomtab

import android.app.Activity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class MainBottomBarAroundA(arguments: Array<Any>) : AroundClosure(arguments) {

    override fun run(args: Array<Any>): Any? {
        val activity: Activity
        val tab: MainBottomBar
        val thisJoinPoint: JoinPoint
        // The slots are fixed: 0 holds the tab, 1 the Activity and 2 the JoinPoint; a wrong type
        // throws ClassCastException.
        val target = this.state[0]
        tab = target as MainBottomBar
        val aroundClosure = this.state[1]
        activity = aroundClosure as Activity
        val joinPoint = this.state[2]
        thisJoinPoint = joinPoint as JoinPoint
        MainBottomBar.clickMsgTab(tab, activity, thisJoinPoint)
        return null
    }
}

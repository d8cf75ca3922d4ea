package com.eltator.ivwen.editor.ui

import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// AspectJ closure that runs the woven method body with the captured target, argument and join point.
public class VoteViewAroundClosure : AroundClosure {

  public constructor(args: Array<Any?>) : super(args)

  public override fun run(args: Array<Any?>): Any? {
    val state: Array<Any?> = this.state
    // State order is target, activity argument, then join point. The woven method returns nothing,
    // so null is returned.
    EditorSettingView.aroundBody(state[0] as EditorSettingView, state[1] as FragmentActivity, state[2] as JoinPoint)
    return null
  }
}

/*
 * Lets AspectJ advice resume a deferred doFollowAdvice call: the constructor keeps the argument
 * array as state, and run replays it by position, ignoring its own args.
 */
package com.eltator.ivwen.editor.ui.comment;

import org.aspectj.runtime.internal.AroundClosure;

public class CommentAroundClosure extends AroundClosure {
	public CommentAroundClosure(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) { 
		// Slots 0 to 7 must hold the companion, activity, two views, JSON object, map, callback
		// and join point in that order, or a cast below throws ClassCastException.
		Object[] state = (Object[]) getState();
		{
			com.eltator.ivwen.editor.ui.comment.CommentViewHelper.Companion.doFollowAdvice((com.eltator.ivwen.editor.ui.comment.CommentViewHelper.Companion)state[0],(android.app.Activity)state[1],(android.view.View)state[2],(android.view.View)state[3],(com.alibaba.fastjson.JSONObject)state[4],(java.util.Map)state[5],(kotlin.jvm.functions.Function1)state[6],(org.aspectj.lang.JoinPoint)state[7]);
			// The resumed call gives no value back, so proceeding always yields null.
			return null;
		}
	}
}

/*
 * Lets AspectJ advice resume a deferred performGoToMoment call, keeping the companion, activity,
 * three JSON objects, listener and join point as state in that order.
 */
package com.eltator.ivwen.editor.utils;

import org.aspectj.runtime.internal.AroundClosure;

public class ActivityDualJsonAdviceClosure extends AroundClosure {
	public ActivityDualJsonAdviceClosure(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) { 
		// The run argument is ignored and each state slot is cast to its parameter type, so a
		// misordered array throws ClassCastException.
		Object[] state = (Object[]) getState();
		{
			com.eltator.ivwen.editor.utils.WorksJsHelper.Companion.performGoToMoment((com.eltator.ivwen.editor.utils.WorksJsHelper.Companion)state[0],(android.app.Activity)state[1],(com.alibaba.fastjson.JSONObject)state[2],(com.alibaba.fastjson.JSONObject)state[3],(com.alibaba.fastjson.JSONObject)state[4],(com.eltator.ivwen.editor.utils.WorksJsHelperListener)state[5],(org.aspectj.lang.JoinPoint)state[6]);
			return null;
		}
	}
}

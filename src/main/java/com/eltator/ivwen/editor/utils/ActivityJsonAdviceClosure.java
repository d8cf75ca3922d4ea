/*
 * Resumes a deferred performFollow call for AspectJ advice: the constructor stores the companion,
 * activity, one JSON object, listener and join point, and run replays them in that order and
 * returns null.
 */
package com.eltator.ivwen.editor.utils;

import org.aspectj.runtime.internal.AroundClosure;

public class ActivityJsonAdviceClosure extends AroundClosure {
	public ActivityJsonAdviceClosure(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) { 
		Object[] state = (Object[]) getState();
		{
			com.eltator.ivwen.editor.utils.WorksJsHelper.Companion.performFollow((com.eltator.ivwen.editor.utils.WorksJsHelper.Companion)state[0],(android.app.Activity)state[1],(com.alibaba.fastjson.JSONObject)state[2],(com.eltator.ivwen.editor.utils.WorksJsHelperListener)state[3],(org.aspectj.lang.JoinPoint)state[4]);
			return null;
		}
	}
}

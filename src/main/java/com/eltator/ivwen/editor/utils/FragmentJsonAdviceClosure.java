/*
 * Resumes a deferred performPraiseWithH5 call for AspectJ advice; run ignores its argument, casts
 * five stored slots (companion, FragmentActivity, JSON object, listener, join point) and returns
 * null.
 */
package com.eltator.ivwen.editor.utils;

import org.aspectj.runtime.internal.AroundClosure;

public class FragmentJsonAdviceClosure extends AroundClosure {
	public FragmentJsonAdviceClosure(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) { 
		Object[] state = (Object[]) getState();
		{
			com.eltator.ivwen.editor.utils.WorksJsHelper.Companion.performPraiseWithH5((com.eltator.ivwen.editor.utils.WorksJsHelper.Companion)state[0],(androidx.fragment.app.FragmentActivity)state[1],(com.alibaba.fastjson.JSONObject)state[2],(com.eltator.ivwen.editor.utils.WorksJsHelperListener)state[3],(org.aspectj.lang.JoinPoint)state[4]);
			return null;
		}
	}
}

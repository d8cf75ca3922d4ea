package com.eltator.mpnotice.yxin;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of YunXinHelper.openChat(context, nickName, headUrl, bedgeUrl, targetId) for LoginAspect to proceed
 * with: the state slots are those arguments in order, then the join point.
 */
public class NotifyClosure extends AroundClosure {
    public NotifyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        YunXinHelper.openChatInternal((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}

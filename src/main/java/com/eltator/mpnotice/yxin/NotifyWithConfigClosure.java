package com.eltator.mpnotice.yxin;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of YunXinHelper.openChat(context, nickName, headUrl, bedgeUrl, targetId, listener) for LoginAspect to
 * proceed with: the state slots are those arguments in order, then the join point.
 */
public class NotifyWithConfigClosure extends AroundClosure {
    public NotifyWithConfigClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        YunXinHelper.openChatInternal((Context) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4],
                (YunXinHelper.OpenChatLoginListener) state[5], (JoinPoint) state[6]);
        return null;
    }
}

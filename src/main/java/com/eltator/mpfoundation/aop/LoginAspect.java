package com.eltator.mpfoundation.aop;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The advice woven around methods marked {@link LoginInterceptor} (the callers hold the woven code
 * in source): the call goes on at once when someone is signed in, otherwise after a successful
 * login (see {@link LoginInterceptorHandler#handle}).
 */
public class LoginAspect {
    private static final LoginAspect INSTANCE = new LoginAspect();

    public static LoginAspect aspectOf() {
        return INSTANCE;
    }

    public void adviceOnNeedLoginMethod(final ProceedingJoinPoint joinPoint, LoginInterceptor interceptor) throws Throwable {
        boolean retry = interceptor == null || interceptor.retry();
        int loginType = interceptor == null ? 24 : interceptor.loginType();
        LoginInterceptorHandler.handle(retry, loginType, new ContinueDelegate() {
            @Override
            public void onContinue() throws Throwable {
                joinPoint.proceed();
            }
        });
    }
}

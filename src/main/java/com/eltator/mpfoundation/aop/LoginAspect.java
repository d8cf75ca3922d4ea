package com.eltator.mpfoundation.aop;

import java.lang.reflect.Method;
import java.util.function.Function;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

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

    /**
     * The woven call of target's method name (marked {@link LoginInterceptor}): its closure gets target, the call's
     * arguments and the join point last, and runs the method's body when the advice proceeds.
     */
    public static void advise(Object target, String name, Function<Object[], AroundClosure> closure, Object... args) {
        Method method = null;
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(LoginInterceptor.class)) method = m;
        }
        Object[] state = new Object[args.length + 2];
        state[0] = target;
        System.arraycopy(args, 0, state, 1, args.length);
        state[args.length + 1] = Factory.makeJP(null, target, target, args);
        try {
            aspectOf().adviceOnNeedLoginMethod(closure.apply(state).linkClosureAndJoinPoint(69648), method.getAnnotation(LoginInterceptor.class));
        } catch (Throwable e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}

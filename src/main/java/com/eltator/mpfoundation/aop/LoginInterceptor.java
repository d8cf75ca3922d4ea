package com.eltator.mpfoundation.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that needs a signed-in user: the woven advice hands the call to
 * {@link LoginInterceptorHandler#handle}, which runs it at once when someone is signed in, and otherwise opens
 * the login page (reporting loginType as the login source) and runs it after a successful login when retry is
 * set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoginInterceptor {
    int loginType() default 24;

    boolean retry() default true;
}

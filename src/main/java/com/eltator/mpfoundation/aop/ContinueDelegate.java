package com.eltator.mpfoundation.aop;

/** Runs the intercepted call once the login condition is met. */
public interface ContinueDelegate {
    void onContinue() throws Throwable;
}

package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.eltator.ivwen.router.interceptor.LoginInterceptor;
import com.eltator.ivwen.router.interceptor.MPRouterBackInterceptor;

import java.util.Map;

/**
 * The route interceptors of module mpfoundation, by priority (the lower runs first): a link's
 * back route opens before its target, then a route marked for signed-in users asks for sign-in.
 */
public class ARouter$$Interceptors$$mpfoundation implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, MPRouterBackInterceptor.class);
    interceptors.put(2, LoginInterceptor.class);
  }
}

/*
 * Puts three route groups, each suffixed "$$mpfoundation", into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpfoundation implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("foundation$$mpfoundation", ARouter$$Group$$foundation$$mpfoundation.class);
    routes.put("method$$mpfoundation", ARouter$$Group$$method$$mpfoundation.class);
    // "service$$mpfoundation" does not collide with "service$$mpnotice" or "service$$apphome",
    // because the module suffix differs.
    routes.put("service$$mpfoundation", ARouter$$Group$$service$$mpfoundation.class);
  }
}

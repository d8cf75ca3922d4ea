/*
 * Puts two route groups, "default" and "method", suffixed "$$mpui", into the map passed to
 * loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpui implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("default$$mpui", ARouter$$Group$$default$$mpui.class);
    // The module suffix keeps this key apart from "method$$mpfoundation".
    routes.put("method$$mpui", ARouter$$Group$$method$$mpui.class);
  }
}

/*
 * Puts a single route group, "app$$mplifecycle", into the map passed to loadInto; the suffix keeps
 * it apart from the "app" groups of apphome and mpmine.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mplifecycle implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app$$mplifecycle", ARouter$$Group$$app$$mplifecycle.class);
  }
}

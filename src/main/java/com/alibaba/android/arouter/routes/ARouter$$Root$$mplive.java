/*
 * Puts three route groups, suffixed "$$mplive", into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mplive implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("course$$mplive", ARouter$$Group$$course$$mplive.class);
    routes.put("js$$mplive", ARouter$$Group$$js$$mplive.class);
    // "live$$mplive" is the group named by the MPLivePlayStateService provider entry in
    // ARouter$$Providers$$mplive.
    routes.put("live$$mplive", ARouter$$Group$$live$$mplive.class);
  }
}

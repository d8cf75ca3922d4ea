/*
 * Puts five route groups, each suffixed "$$mpnotice", into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpnotice implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("notice$$mpnotice", ARouter$$Group$$notice$$mpnotice.class);
    // "notice_module" and "notice_module_v2" are separate keys with separate group classes, so
    // both stay registered side by side.
    routes.put("notice_module$$mpnotice", ARouter$$Group$$notice_module$$mpnotice.class);
    routes.put("notice_module_v2$$mpnotice", ARouter$$Group$$notice_module_v2$$mpnotice.class);
    routes.put("permission$$mpnotice", ARouter$$Group$$permission$$mpnotice.class);
    // This is the group named by the ChatService provider entry in ARouter$$Providers$$mpnotice.
    routes.put("service$$mpnotice", ARouter$$Group$$service$$mpnotice.class);
  }
}

/*
 * Adds one PROVIDER route to the caller's map: /service/chat registers the service class
 * ChatService in group service$$mpnotice, with default priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mpnotice.yxin.ChatService;

import java.util.Map;

public class ARouter$$Group$$service$$mpnotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/chat", RouteMeta.build(RouteType.PROVIDER, ChatService.class, "/service/chat", "service$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}

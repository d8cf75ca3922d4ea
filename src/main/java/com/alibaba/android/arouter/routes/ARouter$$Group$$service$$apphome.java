/*
 * Adds one PROVIDER route to the caller's map: /service/huder registers the service class
 * HuderService in group service$$apphome, with default priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.service.HuderService;

import java.util.Map;

public class ARouter$$Group$$service$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/service/huder", RouteMeta.build(RouteType.PROVIDER, HuderService.class, "/service/huder", "service$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers /toast as a PROVIDER route, not an activity, under the default$$mpui group, so the
 * path resolves to the ToastService class; it is the only path in these groups with a single
 * segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.router.service.ToastService;

import java.util.Map;

public class ARouter$$Group$$default$$mpui implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/toast", RouteMeta.build(RouteType.PROVIDER, ToastService.class, "/toast", "default$$mpui", null, -1, 0x80000000));
  }
}

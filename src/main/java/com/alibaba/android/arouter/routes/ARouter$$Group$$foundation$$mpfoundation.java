/*
 * Registers /foundation/context as a PROVIDER route to ContextService under
 * foundation$$mpfoundation; like /toast, it maps a path to a service class instead of an activity
 * or fragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.router.service.ContextService;

import java.util.Map;

public class ARouter$$Group$$foundation$$mpfoundation implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/foundation/context", RouteMeta.build(RouteType.PROVIDER, ContextService.class, "/foundation/context", "foundation$$mpfoundation", null, -1, 0x80000000));
  }
}

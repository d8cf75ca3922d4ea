/*
 * Adds one PROVIDER route to the caller's map: /service/pathReplace registers
 * PathReplaceServiceImpl in group service$$mpfoundation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.router.service.PathReplaceServiceImpl;

import java.util.Map;

public class ARouter$$Group$$service$$mpfoundation implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key is mixed case but the stored path is /service/pathreplace. Map lookups are
    // case-sensitive and only match the key's spelling.
    atlas.put("/service/pathReplace", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/service/pathreplace", "service$$mpfoundation", null, -1, Integer.MIN_VALUE));
  }
}

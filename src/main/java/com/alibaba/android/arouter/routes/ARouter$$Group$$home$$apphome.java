/*
 * Puts the one activity route of the home$$apphome group into the route map passed to loadInto,
 * keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.search.SearchV2Activity;

import java.util.Map;

public class ARouter$$Group$$home$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path given to RouteMeta.build equals the map key, so the stored meta reports the same
    // path it is found under.
    atlas.put("/home/search", RouteMeta.build(RouteType.ACTIVITY, SearchV2Activity.class, "/home/search", "home$$apphome", null, -1, -2147483648));
  }
}

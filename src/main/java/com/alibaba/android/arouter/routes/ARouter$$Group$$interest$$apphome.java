/*
 * Registers one route of the interest$$apphome group whose destination is marked as a fragment
 * rather than an activity, keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.pop.view.InterestCatesFragment;

import java.util.Map;

public class ARouter$$Group$$interest$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT tags this destination as a fragment, unlike the ACTIVITY entries in the
    // other route groups.
    atlas.put("/interest/select", RouteMeta.build(RouteType.FRAGMENT, InterestCatesFragment.class, "/interest/select", "interest$$apphome", null, -1, -2147483648));
  }
}

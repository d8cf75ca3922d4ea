/*
 * Registers /follow/page as a FRAGMENT route to TabFollowingFragment in the follow$$apphome group,
 * so a lookup of this path yields a fragment class rather than an activity to start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.TabFollowingFragment;

import java.util.Map;

public class ARouter$$Group$$follow$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/follow/page", RouteMeta.build(RouteType.FRAGMENT, TabFollowingFragment.class, "/follow/page", "follow$$apphome", null, -1, 0x80000000));
  }
}

/*
 * Registers /edit/talks as an activity route in the edit$$apphome group; two other groups here
 * also use the /edit prefix, and none of their keys repeats this one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.page.TalksEditActivity;

import java.util.Map;

public class ARouter$$Group$$edit$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/edit/talks", RouteMeta.build(RouteType.ACTIVITY, TalksEditActivity.class, "/edit/talks", "edit$$apphome", null, -1, 0x80000000));
  }
}

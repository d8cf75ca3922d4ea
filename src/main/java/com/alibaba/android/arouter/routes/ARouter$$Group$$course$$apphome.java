/*
 * Registers the single activity route /course/mycourse in the course$$apphome group; its key
 * differs from /course/wechat/pay in course$$mplive, so loading both groups into one map
 * overwrites nothing.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.ui.MPCourseMineActivity;

import java.util.Map;

public class ARouter$$Group$$course$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course/mycourse", RouteMeta.build(RouteType.ACTIVITY, MPCourseMineActivity.class, "/course/mycourse", "course$$apphome", null, -1, 0x80000000));
  }
}

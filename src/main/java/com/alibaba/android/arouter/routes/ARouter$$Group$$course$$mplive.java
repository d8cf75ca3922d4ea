/*
 * Puts one activity route, /course/wechat/pay, into the given map under the course$$mplive group,
 * whose name shares the course prefix with course$$apphome but is passed as a distinct group
 * string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpcollege.MPCollegePayActivity;

import java.util.Map;

public class ARouter$$Group$$course$$mplive implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course/wechat/pay", RouteMeta.build(RouteType.ACTIVITY, MPCollegePayActivity.class, "/course/wechat/pay", "course$$mplive", null, -1, 0x80000000));
  }
}

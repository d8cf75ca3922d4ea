package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.AdvertisementActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "browser" in module apphome: the ad landing page.
 */
public class ARouter$$Group$$browser$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/browser/advertise", RouteMeta.build(RouteType.ACTIVITY, AdvertisementActivity.class, "/browser/advertise", "browser$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds two routes to the caller's map under group short$$apphome. /short/content/second opens
 * ShortContentSecondActivity as an ACTIVITY.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.service.MPShortContentPublishImpl;
import com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity;

import java.util.Map;

public class ARouter$$Group$$short$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/short/content/second", RouteMeta.build(RouteType.ACTIVITY, ShortContentSecondActivity.class, "/short/content/second", "short$$apphome", null, -1, Integer.MIN_VALUE));
    // In the same group, this PROVIDER entry registers a service class rather than a screen. Both
    // entries use priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/short/publish/service", RouteMeta.build(RouteType.PROVIDER, MPShortContentPublishImpl.class, "/short/publish/service", "short$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

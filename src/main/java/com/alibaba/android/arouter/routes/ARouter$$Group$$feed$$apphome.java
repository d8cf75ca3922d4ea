/*
 * Registers /feed/rcmd/list to HomeSelectedArticlesActivity under the feed$$apphome group; the key
 * and stored path are the same string, and the entry takes a priority of -1 with no parameter-type
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.HomeSelectedArticlesActivity;

import java.util.Map;

public class ARouter$$Group$$feed$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/feed/rcmd/list", RouteMeta.build(RouteType.ACTIVITY, HomeSelectedArticlesActivity.class, "/feed/rcmd/list", "feed$$apphome", null, -1, 0x80000000));
  }
}

/*
 * Adds two ACTIVITY routes to the caller's map under group photography$$apphome:
 * /photography/category opens PhotoGraphyTagActivity, and /photography/photographer opens
 * PhotoGraphyerListActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.PhotoGraphyTagActivity;
import com.eltator.ivwen.home.PhotoGraphyerListActivity;

import java.util.Map;

public class ARouter$$Group$$photography$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries use priority -1, extra Integer.MIN_VALUE and no parameter-type map, and each
    // stored path repeats its key exactly.
    atlas.put("/photography/category", RouteMeta.build(RouteType.ACTIVITY, PhotoGraphyTagActivity.class, "/photography/category", "photography$$apphome", null, -1, Integer.MIN_VALUE));
    atlas.put("/photography/photographer", RouteMeta.build(RouteType.ACTIVITY, PhotoGraphyerListActivity.class, "/photography/photographer", "photography$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

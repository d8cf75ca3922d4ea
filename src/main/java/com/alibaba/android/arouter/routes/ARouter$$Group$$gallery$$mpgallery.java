/*
 * Adds the one activity route of the gallery$$mpgallery group to the route map given to loadInto,
 * keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.gallery.CheckImageActivity;

import java.util.Map;

public class ARouter$$Group$$gallery$$mpgallery implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under this path, so whichever group loads the same
    // key last wins.
    atlas.put("/gallery/image/edit", RouteMeta.build(RouteType.ACTIVITY, CheckImageActivity.class, "/gallery/image/edit", "gallery$$mpgallery", null, -1, -2147483648));
  }
}

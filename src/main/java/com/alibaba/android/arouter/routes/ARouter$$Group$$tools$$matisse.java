/*
 * Adds one ACTIVITY route to the caller's map: /tools/gallery/new opens NewGalleryActivity in
 * group tools$$matisse, with default priority and extra values.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.gallery.NewGalleryActivity;

import java.util.Map;

public class ARouter$$Group$$tools$$matisse implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/tools/gallery/new", RouteMeta.build(RouteType.ACTIVITY, NewGalleryActivity.class, "/tools/gallery/new", "tools$$matisse", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Fills the route map handed to loadInto with the two activity routes of the gallery$$matisse
 * group, each path key mapped to a RouteMeta that names the destination activity class, repeats
 * the same path and carries the group label.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.gallery.imageedit.ImageEditCropCustomActivity;
import com.eltator.gallery.imageedit.ImageEditGalleryActivity;

import java.util.Map;

public class ARouter$$Group$$gallery$$matisse implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority -1 and an extra value of -2147483648 (Integer.MIN_VALUE) go unchanged into
    // RouteMeta.build, and null is passed as the parameter-type map.
    atlas.put("/gallery/imagecrop", RouteMeta.build(RouteType.ACTIVITY, ImageEditCropCustomActivity.class, "/gallery/imagecrop", "gallery$$matisse", null, -1, -2147483648));
    atlas.put("/gallery/list", RouteMeta.build(RouteType.ACTIVITY, ImageEditGalleryActivity.class, "/gallery/list", "gallery$$matisse", null, -1, -2147483648));
  }
}

/*
 * Adds two activity routes of the image$$mpgallery group to the caller's route map, each path
 * mapped to its own activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.gallery.ImageSelectActivity;
import com.eltator.gallery.ImageSelectActivity2;

import java.util.Map;

public class ARouter$$Group$$image$$mpgallery implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/image/select", RouteMeta.build(RouteType.ACTIVITY, ImageSelectActivity.class, "/image/select", "image$$mpgallery", null, -1, -2147483648));
    // /image/select/print is a separate key from /image/select: the map matches whole strings, so
    // neither entry hides the other and each resolves to its own activity.
    atlas.put("/image/select/print", RouteMeta.build(RouteType.ACTIVITY, ImageSelectActivity2.class, "/image/select/print", "image$$mpgallery", null, -1, -2147483648));
  }
}

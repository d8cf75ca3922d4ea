/*
 * Adds two PROVIDER routes to the caller's map under group tools$$appold: /tools/pickMedia
 * registers PickMediaService and /tools/uploadMedia registers UploadMediaService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpbook.service.PickMediaService;
import com.eltator.ivwen.mpbook.service.UploadMediaService;

import java.util.Map;

public class ARouter$$Group$$tools$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key keeps its capital M while the stored path is lower case. A lookup in this map must
    // use the key spelling.
    atlas.put("/tools/pickMedia", RouteMeta.build(RouteType.PROVIDER, PickMediaService.class, "/tools/pickmedia", "tools$$appold", null, -1, Integer.MIN_VALUE));
    atlas.put("/tools/uploadMedia", RouteMeta.build(RouteType.PROVIDER, UploadMediaService.class, "/tools/uploadmedia", "tools$$appold", null, -1, Integer.MIN_VALUE));
  }
}

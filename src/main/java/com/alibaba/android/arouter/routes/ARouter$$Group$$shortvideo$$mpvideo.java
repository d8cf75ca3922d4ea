/*
 * Adds one PROVIDER route to the caller's map: /shortvideo/publish/service registers
 * MPVideoPublishImpl in group shortvideo$$mpvideo, with priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.video.service.MPVideoPublishImpl;

import java.util.Map;

public class ARouter$$Group$$shortvideo$$mpvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/shortvideo/publish/service", RouteMeta.build(RouteType.PROVIDER, MPVideoPublishImpl.class, "/shortvideo/publish/service", "shortvideo$$mpvideo", null, -1, Integer.MIN_VALUE));
  }
}

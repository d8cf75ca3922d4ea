package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.video.veltatix.VideoCropActivity;

import java.util.Map;

/**
 * Routes of group "video" in module mpvideo: cropping a video.
 */
public class ARouter$$Group$$video$$mpvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/video/crop", RouteMeta.build(RouteType.ACTIVITY, VideoCropActivity.class, "/video/crop", "video$$mpvideo", null, -1, 0x80000000));
  }
}

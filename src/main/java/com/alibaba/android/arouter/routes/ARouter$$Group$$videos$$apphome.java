package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.eltator.ivwen.home.ui.VideoFeedDetailActivity;

import java.util.Map;

/**
 * Routes of group "videos" in module apphome: the video feed page.
 */
public class ARouter$$Group$$videos$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/videos/detail", RouteMeta.build(RouteType.ACTIVITY, VideoFeedDetailActivity.class, "/videos/detail", "videos$$apphome", null, -1, 0x80000000));
  }
}

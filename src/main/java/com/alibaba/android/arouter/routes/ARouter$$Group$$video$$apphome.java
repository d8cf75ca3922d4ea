package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.page.VideoDetailActivity;
import com.eltator.ivwen.home.ui.dragview.VideoSimpleDragActivity;

import java.util.Map;

/**
 * Routes of group "video" in module apphome: the draggable short video page and the full-screen one.
 */
public class ARouter$$Group$$video$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/video/simple/drga", RouteMeta.build(RouteType.ACTIVITY, VideoSimpleDragActivity.class, "/video/simple/drga", "video$$apphome", null, -1, Integer.MIN_VALUE));
    atlas.put("/video/full/detail", RouteMeta.build(RouteType.ACTIVITY, VideoDetailActivity.class, "/video/full/detail", "video$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

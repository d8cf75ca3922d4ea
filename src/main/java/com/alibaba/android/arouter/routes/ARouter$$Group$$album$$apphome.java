package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.AlbumInfoActivity;

import java.util.Map;

/**
 * Routes of group "album" in module apphome: the photo-album works page.
 */
public class ARouter$$Group$$album$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/album/detail", RouteMeta.build(RouteType.ACTIVITY, AlbumInfoActivity.class, "/album/detail", "album$$apphome", null, -1, 0x80000000));
  }
}

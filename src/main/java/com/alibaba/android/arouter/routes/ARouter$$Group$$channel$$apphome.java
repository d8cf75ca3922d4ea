package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.TabLiveFragment;
import com.eltator.ivwen.home.TabShortContentFragment;
import com.eltator.ivwen.home.TabVideoFragment;

import java.util.Map;

/**
 * Routes of group "channel" in module apphome: the channel tabs of the discover page.
 */
public class ARouter$$Group$$channel$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/channel/live", RouteMeta.build(RouteType.FRAGMENT, TabLiveFragment.class, "/channel/live", "channel$$apphome", null, -1, 0x80000000));
    atlas.put("/channel/shortContent", RouteMeta.build(RouteType.FRAGMENT, TabShortContentFragment.class, "/channel/shortcontent", "channel$$apphome", null, -1, 0x80000000));
    atlas.put("/channel/small/video", RouteMeta.build(RouteType.FRAGMENT, TabVideoFragment.class, "/channel/small/video", "channel$$apphome", null, -1, 0x80000000));
  }
}

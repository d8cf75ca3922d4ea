/*
 * Adds four FRAGMENT routes to the caller's map under group recommend$$apphome, each pointing to a
 * Fragment class. The path names do not follow the class names: /recommend/articles gives
 * TabBestFragment and /recommend/main gives RecommedFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.RecommedFragment;
import com.eltator.ivwen.home.TabBestFragment;
import com.eltator.ivwen.home.HomeVideoFragment;
import com.eltator.ivwen.home.HomeVideoFlexFragment;

import java.util.Map;

public class ARouter$$Group$$recommend$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/recommend/articles", RouteMeta.build(RouteType.FRAGMENT, TabBestFragment.class, "/recommend/articles", "recommend$$apphome", null, -1, Integer.MIN_VALUE));
    atlas.put("/recommend/main", RouteMeta.build(RouteType.FRAGMENT, RecommedFragment.class, "/recommend/main", "recommend$$apphome", null, -1, Integer.MIN_VALUE));
    // Keys match as whole strings, so /recommend/videos and /recommend/videos/flex are separate
    // routes. The first gives HomeVideoFragment and the second HomeVideoFlexFragment, and neither
    // falls back to the other.
    atlas.put("/recommend/videos", RouteMeta.build(RouteType.FRAGMENT, HomeVideoFragment.class, "/recommend/videos", "recommend$$apphome", null, -1, Integer.MIN_VALUE));
    atlas.put("/recommend/videos/flex", RouteMeta.build(RouteType.FRAGMENT, HomeVideoFlexFragment.class, "/recommend/videos/flex", "recommend$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

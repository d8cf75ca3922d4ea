package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpcommon.HotItemsWebViewActivity;
import com.eltator.ivwen.mpcommon.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "browser" in module appold: the web pages.
 */
public class ARouter$$Group$$browser$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/browser/general", RouteMeta.build(RouteType.ACTIVITY, HotItemsWebViewActivity.class, "/browser/general", "browser$$appold", null, -1, 0x80000000));
    atlas.put("/browser/inner", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/browser/inner", "browser$$appold", new HashMap<String, Integer>() {{put("url", 8); }}, -1, 0x80000000));
  }
}

package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.FullScreenWebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "web" in module mpeditor: the full-screen web page.
 */
public class ARouter$$Group$$web$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/web/music", RouteMeta.build(RouteType.ACTIVITY, FullScreenWebViewActivity.class, "/web/music", "web$$mpeditor", new HashMap<String, Integer>() {{put("url", 8); }}, -1, 0x80000000));
  }
}

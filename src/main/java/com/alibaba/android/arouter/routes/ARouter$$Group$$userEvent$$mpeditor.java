package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.RegisterEventDetailActivity;

import java.util.Map;

/**
 * Routes of group "userEvent" in module mpeditor: the registered event page.
 */
public class ARouter$$Group$$userEvent$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/userEvent/detail", RouteMeta.build(RouteType.ACTIVITY, RegisterEventDetailActivity.class, "/userevent/detail", "userevent$$mpeditor", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds one ACTIVITY route to the caller's map: /permission/push/page opens PushPermissionActivity
 * in group permission$$mpnotice. It uses priority -1, extra Integer.MIN_VALUE and a null
 * parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mpnotice.ui.PushPermissionActivity;

import java.util.Map;

public class ARouter$$Group$$permission$$mpnotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/permission/push/page", RouteMeta.build(RouteType.ACTIVITY, PushPermissionActivity.class, "/permission/push/page", "permission$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}

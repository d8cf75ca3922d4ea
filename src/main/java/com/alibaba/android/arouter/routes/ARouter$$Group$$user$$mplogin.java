package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mplogin.ui.LogoutDialog;

import java.util.Map;

/**
 * Routes of group "user" in module mplogin: the forced sign-out screen.
 */
public class ARouter$$Group$$user$$mplogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/logout", RouteMeta.build(RouteType.ACTIVITY, LogoutDialog.class, "/user/logout", "user$$mplogin", null, -1, 0x80000000));
  }
}

package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity;

import java.util.Map;

/**
 * Routes of group "app" in module mpmine: the app settings.
 */
public class ARouter$$Group$$app$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting", "app$$mpmine", null, -1, 0x80000000));
  }
}

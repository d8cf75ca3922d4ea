/*
 * Registers /edit/normal/text to TextEditActivity under edit$$mpmine, a group distinct from
 * edit$$mpeditor and edit$$apphome even though all three put keys beginning with /edit.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.account.TextEditActivity;

import java.util.Map;

public class ARouter$$Group$$edit$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/edit/normal/text", RouteMeta.build(RouteType.ACTIVITY, TextEditActivity.class, "/edit/normal/text", "edit$$mpmine", null, -1, 0x80000000));
  }
}

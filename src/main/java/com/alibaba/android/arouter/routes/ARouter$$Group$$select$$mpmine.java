/*
 * Adds one ACTIVITY route to the caller's map: /select/career opens CareerActivity in group
 * select$$mpmine, with priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.account.career.CareerActivity;

import java.util.Map;

public class ARouter$$Group$$select$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/select/career", RouteMeta.build(RouteType.ACTIVITY, CareerActivity.class, "/select/career", "select$$mpmine", null, -1, Integer.MIN_VALUE));
  }
}

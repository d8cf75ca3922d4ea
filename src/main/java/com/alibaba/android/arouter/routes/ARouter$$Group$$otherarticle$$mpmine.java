/*
 * Adds one ACTIVITY route to the caller's map: /otherarticle/pick opens PickOtherArticleActivity
 * in group otherarticle$$mpmine. It uses priority -1, extra Integer.MIN_VALUE and a null
 * parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.works.all.pick.PickOtherArticleActivity;

import java.util.Map;

public class ARouter$$Group$$otherarticle$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/otherarticle/pick", RouteMeta.build(RouteType.ACTIVITY, PickOtherArticleActivity.class, "/otherarticle/pick", "otherarticle$$mpmine", null, -1, Integer.MIN_VALUE));
  }
}

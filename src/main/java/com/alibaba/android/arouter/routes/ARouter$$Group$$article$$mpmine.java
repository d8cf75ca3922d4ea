package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.works.all.pick.PickArticleActivity;

import java.util.Map;

/**
 * Routes of group "article" in module mpmine: picking one of my articles.
 */
public class ARouter$$Group$$article$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/article/pick", RouteMeta.build(RouteType.ACTIVITY, PickArticleActivity.class, "/article/pick", "article$$mpmine", null, -1, 0x80000000));
  }
}

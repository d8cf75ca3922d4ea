package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.friend.search.FriendSearchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap is imported only for the parameter-type map on the userList route.
 */
public class ARouter$$Group$$friend$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/friend/search", RouteMeta.build(RouteType.ACTIVITY, FriendSearchActivity.class, "/friend/search", "friend$$mpmine", null, -1, 0x80000000));
  }
}

/*
 * Registers the single activity route of the home$$mpmine group in the caller's route map, under
 * its path string as key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.friend.maybe.FriendMaybeActivity;

import java.util.Map;

public class ARouter$$Group$$home$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The home group label here differs from the one in the home$$apphome class, so routes under
    // the home path prefix carry two group labels.
    atlas.put("/home/friend_maybe", RouteMeta.build(RouteType.ACTIVITY, FriendMaybeActivity.class, "/home/friend_maybe", "home$$mpmine", null, -1, -2147483648));
  }
}

/*
 * Registers one activity route, /column/user/info, under the column$$mpmine group by putting its
 * RouteMeta into the given map; the key and stored path are identical, and the entry has no
 * parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.account.userinfo.UserInfoActivity;

import java.util.Map;

public class ARouter$$Group$$column$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/column/user/info", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/column/user/info", "column$$mpmine", null, -1, 0x80000000));
  }
}

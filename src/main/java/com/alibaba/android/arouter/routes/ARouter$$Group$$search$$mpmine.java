/*
 * Adds one ACTIVITY route to the caller's map: /search/followList opens AttentionSearchActivity in
 * group search$$mpmine.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchActivity;

import java.util.Map;

public class ARouter$$Group$$search$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the capital L while the path stored in the meta is all lower case. A
    // lookup in this map must use the key's exact spelling.
    atlas.put("/search/followList", RouteMeta.build(RouteType.ACTIVITY, AttentionSearchActivity.class, "/search/followlist", "search$$mpmine", null, -1, Integer.MIN_VALUE));
  }
}

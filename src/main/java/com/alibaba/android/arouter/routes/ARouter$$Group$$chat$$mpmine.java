package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.sidebar.help.CustomerChatActivity;

import java.util.Map;

/**
 * Routes of group "chat" in module mpmine: the customer service chat.
 */
public class ARouter$$Group$$chat$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/chat/customer", RouteMeta.build(RouteType.ACTIVITY, CustomerChatActivity.class, "/chat/customer", "chat$$mpmine", null, -1, 0x80000000));
  }
}

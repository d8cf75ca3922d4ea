package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.main.page.GiftGivingActivity;

import java.util.Map;

/**
 * Routes of group "user" in module appold: membership, charge and gifts.
 */
public class ARouter$$Group$$user$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/giftgiving", RouteMeta.build(RouteType.ACTIVITY, GiftGivingActivity.class, "/user/giftgiving", "user$$appold", null, -1, 0x80000000));
  }
}

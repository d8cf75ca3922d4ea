package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.main.page.GiftGivingActivity;
import com.eltator.ivwen.main.page.MemberCenterActivity;
import com.eltator.ivwen.main.page.MemberCenterLightActivity;
import com.eltator.ivwen.main.page.MemberCenterManageActivity;
import com.eltator.ivwen.main.page.MemberChargeActivity;

import java.util.Map;

/**
 * Routes of group "user" in module appold: membership, charge and gifts.
 */
public class ARouter$$Group$$user$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/giftgiving", RouteMeta.build(RouteType.ACTIVITY, GiftGivingActivity.class, "/user/giftgiving", "user$$appold", null, -1, 0x80000000));
    atlas.put("/user/charge", RouteMeta.build(RouteType.ACTIVITY, MemberChargeActivity.class, "/user/charge", "user$$appold", null, -1, 0x80000000));
    atlas.put("/user/vipcenter", RouteMeta.build(RouteType.ACTIVITY, MemberCenterActivity.class, "/user/vipcenter", "user$$appold", null, -1, 0x80000000));
    atlas.put("/user/vipcenter/light", RouteMeta.build(RouteType.ACTIVITY, MemberCenterLightActivity.class, "/user/vipcenter/light", "user$$appold", null, -1, 0x80000000));
    atlas.put("/user/vipcenter/manage", RouteMeta.build(RouteType.ACTIVITY, MemberCenterManageActivity.class, "/user/vipcenter/manage", "user$$appold", null, -1, 0x80000000));
  }
}

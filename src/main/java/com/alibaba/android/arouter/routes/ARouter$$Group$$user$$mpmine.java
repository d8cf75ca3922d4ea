package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.account.AccountActivity;
import com.eltator.ivwen.mpmine.friend.attention.AttentionActivity;
import com.eltator.ivwen.mpmine.main.other.ColumnActivity;
import com.eltator.ivwen.mpmine.sidebar.wallet.MyRewardActivity;

import java.util.Map;

/**
 * Routes of group "user" in module mpmine: account, column, follows and wallet of a user.
 */
public class ARouter$$Group$$user$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/account", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/user/account", "user$$mpmine", null, -1, 0x80000000));
    atlas.put("/user/myFollowList", RouteMeta.build(RouteType.ACTIVITY, AttentionActivity.class, "/user/myfollowlist", "user$$mpmine", null, -1, 0x80000000));
    atlas.put("/user/wallet", RouteMeta.build(RouteType.ACTIVITY, MyRewardActivity.class, "/user/wallet", "user$$mpmine", null, -1, 0x80000000));
    atlas.put("/user/column", RouteMeta.build(RouteType.ACTIVITY, ColumnActivity.class, "/user/column", "user$$mpmine", null, -1, 0x80000000));
  }
}

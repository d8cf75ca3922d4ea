package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mplogin.ui.BindSnsErrorActivity;
import com.eltator.mplogin.ui.NewBindPhoneVerificationCodeActivity;

import java.util.Map;

/**
 * Routes of group "account" in module mplogin: sign-in helpers: binding a phone to a social account.
 */
public class ARouter$$Group$$account$$mplogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/account/bindsnserror", RouteMeta.build(RouteType.ACTIVITY, BindSnsErrorActivity.class, "/account/bindsnserror", "account$$mplogin", null, -1, 0x80000000));
    atlas.put("/account/newbindphone", RouteMeta.build(RouteType.ACTIVITY, NewBindPhoneVerificationCodeActivity.class, "/account/newbindphone", "account$$mplogin", null, -1, 0x80000000));
  }
}

package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mplogin.service.PickAvatarService;
import com.eltator.mplogin.ui.BindPhoneSnsActivity;
import com.eltator.mplogin.ui.BindSnsErrorActivity;
import com.eltator.mplogin.ui.BindSnsTipsActivity;
import com.eltator.mplogin.ui.MainLoginActivity;

import java.util.Map;

/**
 * Routes of group "account" in module mplogin: the login entry, binding a phone or social
 * account, picking an avatar.
 */
public class ARouter$$Group$$account$$mplogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/account/bindsnserror", RouteMeta.build(RouteType.ACTIVITY, BindSnsErrorActivity.class, "/account/bindsnserror", "account$$mplogin", null, -1, 0x80000000));
    atlas.put("/account/bindsnstips", RouteMeta.build(RouteType.ACTIVITY, BindSnsTipsActivity.class, "/account/bindsnstips", "account$$mplogin", null, -1, 0x80000000));
    atlas.put("/account/mainlogin", RouteMeta.build(RouteType.ACTIVITY, MainLoginActivity.class, "/account/mainlogin", "account$$mplogin", null, -1, 0x80000000));
    atlas.put("/account/newbindphone", RouteMeta.build(RouteType.ACTIVITY, BindPhoneSnsActivity.class, "/account/newbindphone", "account$$mplogin", null, -1, 0x80000000));
    atlas.put("/account/pickservice", RouteMeta.build(RouteType.PROVIDER, PickAvatarService.class, "/account/pickservice", "account$$mplogin", null, -1, 0x80000000));
  }
}

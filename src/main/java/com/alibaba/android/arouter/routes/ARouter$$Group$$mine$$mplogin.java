/*
 * Adds two activity routes under /mine/account for group mine$$mplogin, both with no typed
 * parameters, priority -1 and Integer.MIN_VALUE as the extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mplogin.ui.BindPhoneSnsVerifyCodeActivity;
import com.eltator.mplogin.ui.BindPwdSetActivity;

import java.util.Map;

public class ARouter$$Group$$mine$$mplogin implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path names differ from the class names: changepassword maps to BindPwdSetActivity
        // and verificationcode maps to BindPhoneSnsVerifyCodeActivity. Callers reach them only
        // through these path strings.
        atlas.put("/mine/account/changepassword", RouteMeta.build(RouteType.ACTIVITY, BindPwdSetActivity.class, "/mine/account/changepassword", "mine$$mplogin", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/account/verificationcode", RouteMeta.build(RouteType.ACTIVITY, BindPhoneSnsVerifyCodeActivity.class, "/mine/account/verificationcode", "mine$$mplogin", null, -1, Integer.MIN_VALUE));
    }
}

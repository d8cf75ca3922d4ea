/*
 * Registers one activity route, /method/activity, in group method$$mpfoundation with priority -1.
 * Unlike most routes in these groups, it stores 255 rather than Integer.MIN_VALUE as the extra
 * int.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.router.MPRouterMethodActivity;

import java.util.Map;

public class ARouter$$Group$$method$$mpfoundation implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/method/activity", RouteMeta.build(RouteType.ACTIVITY, MPRouterMethodActivity.class, "/method/activity", "method$$mpfoundation", null, -1, 255));
    }
}

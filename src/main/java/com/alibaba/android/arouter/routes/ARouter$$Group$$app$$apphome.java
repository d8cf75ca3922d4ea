package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity;

import java.util.Map;

/**
 * Routes of group "app" in module apphome: the opening screen.
 */
public class ARouter$$Group$$app$$apphome implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/openScreenAD", RouteMeta.build(RouteType.ACTIVITY, OpeningScreenAdvertisingActivity.class, "/app/openScreenAD", "app$$apphome", null, -1, Integer.MIN_VALUE));
    }
}

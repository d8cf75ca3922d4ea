/*
 * Adds the single activity route /meipian/home to the given map under group meipian$$apphome, with
 * no typed parameters, priority -1 and Integer.MIN_VALUE as its extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.MainTabActivity;

import java.util.Map;

public class ARouter$$Group$$meipian$$apphome implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/meipian/home", RouteMeta.build(RouteType.ACTIVITY, MainTabActivity.class, "/meipian/home", "meipian$$apphome", null, -1, Integer.MIN_VALUE));
    }
}

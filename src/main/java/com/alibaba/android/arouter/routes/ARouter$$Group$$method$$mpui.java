/*
 * Puts one provider route, /method/test, into the map under group method$$mpui. It shares the
 * /method prefix with /method/activity but carries a different group name, so a separate class
 * registers it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.router.service.MethodTestService;

import java.util.Map;

public class ARouter$$Group$$method$$mpui implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/method/test", RouteMeta.build(RouteType.PROVIDER, MethodTestService.class, "/method/test", "method$$mpui", null, -1, Integer.MIN_VALUE));
    }
}

/*
 * Adds one provider route, /miniprogram/launch, under group miniprogram$$mpmine, with no typed
 * parameters, priority -1 and Integer.MIN_VALUE as extra; the group holds only this entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.outer.MethodMiniProgramService;

import java.util.Map;

public class ARouter$$Group$$miniprogram$$mpmine implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/miniprogram/launch", RouteMeta.build(RouteType.PROVIDER, MethodMiniProgramService.class, "/miniprogram/launch", "miniprogram$$mpmine", null, -1, Integer.MIN_VALUE));
    }
}

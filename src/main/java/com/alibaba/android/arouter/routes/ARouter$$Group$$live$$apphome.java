/*
 * Registers one activity route, /live/course/living, in group live$$apphome. Its path shares the
 * /live/course prefix with routes in the live$$mplive group, but this entry carries a different
 * group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.ui.MPCourseLiveActivity;

import java.util.Map;

public class ARouter$$Group$$live$$apphome implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/live/course/living", RouteMeta.build(RouteType.ACTIVITY, MPCourseLiveActivity.class, "/live/course/living", "live$$apphome", null, -1, Integer.MIN_VALUE));
    }
}

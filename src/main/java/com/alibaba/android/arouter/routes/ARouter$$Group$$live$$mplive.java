/*
 * Fills the supplied map with nine routes of group live$$mplive: seven activities and two
 * providers. All use priority -1 and no typed parameter map. The extra value is Integer.MIN_VALUE
 * except for /live/jsbridge, which carries 251.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpcollege.MPCourseActivity;
import com.eltator.ivwen.mpcollege.MPCourseSectionActivity;
import com.eltator.ivwen.mplive.MPAuthorizeActivity;
import com.eltator.ivwen.mplive.MPLiveActivity;
import com.eltator.ivwen.mplive.MPLiveEffectDownloadService;
import com.eltator.ivwen.mplive.MPLiveJSBridgeActivity;
import com.eltator.ivwen.mplive.MPLiveMusicActivity;
import com.eltator.ivwen.mplive.MPLivePayActivity;
import com.eltator.ivwen.mplive.MPLivePlayStateService;

import java.util.Map;

public class ARouter$$Group$$live$$mplive implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/live/authorize", RouteMeta.build(RouteType.ACTIVITY, MPAuthorizeActivity.class, "/live/authorize", "live$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/live/course", RouteMeta.build(RouteType.ACTIVITY, MPCourseActivity.class, "/live/course", "live$$mplive", null, -1, Integer.MIN_VALUE));
        // This entry and /live/float are typed RouteType.PROVIDER rather than ACTIVITY, so their
        // destination classes are not screens started through this route.
        atlas.put("/live/effect/download", RouteMeta.build(RouteType.PROVIDER, MPLiveEffectDownloadService.class, "/live/effect/download", "live$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/live/float", RouteMeta.build(RouteType.PROVIDER, MPLivePlayStateService.class, "/live/float", "live$$mplive", null, -1, Integer.MIN_VALUE));
        // This is the only route in the group that passes 251 as the extra int instead of
        // Integer.MIN_VALUE. Keep that value if the entry is edited, since the extra is stored in
        // the RouteMeta along with the rest.
        atlas.put("/live/jsbridge", RouteMeta.build(RouteType.ACTIVITY, MPLiveJSBridgeActivity.class, "/live/jsbridge", "live$$mplive", null, -1, 251));
        atlas.put("/live/music", RouteMeta.build(RouteType.ACTIVITY, MPLiveMusicActivity.class, "/live/music", "live$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/live/pay", RouteMeta.build(RouteType.ACTIVITY, MPLivePayActivity.class, "/live/pay", "live$$mplive", null, -1, Integer.MIN_VALUE));
        // homehub: the course section page
        atlas.put("/live/course/section", RouteMeta.build(RouteType.ACTIVITY, MPCourseSectionActivity.class, "/live/course/section", "live$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/live/room", RouteMeta.build(RouteType.ACTIVITY, MPLiveActivity.class, "/live/room", "live$$mplive", null, -1, Integer.MIN_VALUE));
    }
}

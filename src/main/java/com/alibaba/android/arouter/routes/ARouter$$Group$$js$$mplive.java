/*
 * Registers four provider routes under the group name js$$mplive. It does so by putting one
 * RouteMeta per path into the map passed to loadInto. Each entry links a path key to a provider
 * class, with no typed parameter map, priority -1 and Integer.MIN_VALUE as the extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpcollege.MPCourseJSShowCourseCommentInput;
import com.eltator.ivwen.mplive.MPLiveJSGetConfigInfo;
import com.eltator.ivwen.mplive.MPLiveJSGuardianService;
import com.eltator.ivwen.mplive.MPLiveJSOpenUserInfoService;

import java.util.Map;

public class ARouter$$Group$$js$$mplive implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map key keeps its mixed case, but the path stored inside the RouteMeta is all lower
        // case, so the key and the stored path differ in case.
        atlas.put("/js/getConfigInfo", RouteMeta.build(RouteType.PROVIDER, MPLiveJSGetConfigInfo.class, "/js/getconfiginfo", "js$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/liveOpenGuardianSuccess", RouteMeta.build(RouteType.PROVIDER, MPLiveJSGuardianService.class, "/js/liveopenguardiansuccess", "js$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/openUserInfo", RouteMeta.build(RouteType.PROVIDER, MPLiveJSOpenUserInfoService.class, "/js/openuserinfo", "js$$mplive", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/showCourseCommentInput", RouteMeta.build(RouteType.PROVIDER, MPCourseJSShowCourseCommentInput.class, "/js/showcoursecommentinput", "js$$mplive", null, -1, Integer.MIN_VALUE));
    }
}

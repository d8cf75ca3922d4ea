/*
 * Adds five provider routes for group js$$mpmine into the supplied map. The two customer service
 * paths, for the book and help pages, point to different provider classes. As in the other js
 * group, keys keep mixed case while the stored path is lowercased, with priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.jsrouter.JsChatMpBookService;
import com.eltator.ivwen.mpmine.jsrouter.JsChatNormalService;
import com.eltator.ivwen.mpmine.jsrouter.JsGotoAccountPage;
import com.eltator.ivwen.mpmine.jsrouter.JsHelpService;
import com.eltator.ivwen.mpmine.jsrouter.JsPickAreaService;

import java.util.Map;

public class ARouter$$Group$$js$$mpmine implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Calling loadInto twice on the same map only replaces these five entries, since Map.put
        // overwrites the value stored under an equal key.
        atlas.put("/js/gotoAccountPage", RouteMeta.build(RouteType.PROVIDER, JsGotoAccountPage.class, "/js/gotoaccountpage", "js$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/gotoCustomerServiceForBookPage", RouteMeta.build(RouteType.PROVIDER, JsChatMpBookService.class, "/js/gotocustomerserviceforbookpage", "js$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/gotoCustomerServiceForHelpPage", RouteMeta.build(RouteType.PROVIDER, JsChatNormalService.class, "/js/gotocustomerserviceforhelppage", "js$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/gotoHelpPage", RouteMeta.build(RouteType.PROVIDER, JsHelpService.class, "/js/gotohelppage", "js$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/js/pickArea", RouteMeta.build(RouteType.PROVIDER, JsPickAreaService.class, "/js/pickarea", "js$$mpmine", null, -1, Integer.MIN_VALUE));
    }
}

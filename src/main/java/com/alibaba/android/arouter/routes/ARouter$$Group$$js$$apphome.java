/*
 * Fills the caller's route map with six provider routes of the js$$apphome group, each path mapped
 * to the class that serves it. Every entry is built the same way, with priority -1 and an extra of
 * -2147483648. The map keys keep mixed case, while the path stored inside each RouteMeta is the
 * lowercase form of that key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.collection.view.JSShowWorksSelectionPop;
import com.eltator.ivwen.home.service.jsrouter.JsHideLoading;
import com.eltator.ivwen.home.service.jsrouter.JsOpenBindWeChat;
import com.eltator.ivwen.home.service.jsrouter.JsShowLoading;
import com.eltator.ivwen.home.ui.JsCourseCrService;
import com.eltator.ivwen.home.ui.JsCourseShareBoardService;

import java.util.Map;

public class ARouter$$Group$$js$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A lookup must use the mixed-case key, for example /js/hideLoading. The RouteMeta found there
    // reports /js/hideloading as its path.
    atlas.put("/js/hideLoading", RouteMeta.build(RouteType.PROVIDER, JsHideLoading.class, "/js/hideloading", "js$$apphome", null, -1, -2147483648));
    atlas.put("/js/openBindWeChat", RouteMeta.build(RouteType.PROVIDER, JsOpenBindWeChat.class, "/js/openbindwechat", "js$$apphome", null, -1, -2147483648));
    // RouteType.PROVIDER marks these destinations as provider services rather than screens. The
    // classes come from two different packages, yet all six share one group label.
    atlas.put("/js/showCourseCer", RouteMeta.build(RouteType.PROVIDER, JsCourseCrService.class, "/js/showcoursecer", "js$$apphome", null, -1, -2147483648));
    atlas.put("/js/showLoading", RouteMeta.build(RouteType.PROVIDER, JsShowLoading.class, "/js/showloading", "js$$apphome", null, -1, -2147483648));
    atlas.put("/js/showWorksSelectionPop", RouteMeta.build(RouteType.PROVIDER, JSShowWorksSelectionPop.class, "/js/showworksselectionpop", "js$$apphome", null, -1, -2147483648));
    // homeui: the course share board
    atlas.put("/js/showCourseShareBoard", RouteMeta.build(RouteType.PROVIDER, JsCourseShareBoardService.class, "/js/showcourseshareboard", "js$$apphome", null, -1, -2147483648));
  }
}

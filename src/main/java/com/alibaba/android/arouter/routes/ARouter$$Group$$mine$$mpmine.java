/*
 * Registers sixteen routes of group mine$$mpmine into the supplied map: fifteen activities and one
 * fragment, /mine/fragment. Each has no typed parameter map and priority -1. Three entries,
 * /mine/account/safe, /mine/blacklist and /mine/recycle, store 254 as the extra int; the other
 * thirteen store Integer.MIN_VALUE. The routes span the /mine and /mine/setting paths, and the map
 * key alone decides which destination class a path resolves to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.friend.follow.FollowActivity;
import com.eltator.ivwen.mpmine.main.MineFragment;
import com.eltator.ivwen.mpmine.sidebar.recycle.MineRecycleActivity;
import com.eltator.ivwen.mpmine.sidebar.help.FAQActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.AccountSafeActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.about.AboutActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.about.DownLoadNotificationActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.blacklist.BlackListActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.common.CommonSettingActivity;
import com.eltator.ivwen.mpmine.sidebar.setting.privacy.PrivacyActivity;
import com.eltator.ivwen.mpmine.sidebar.statistics.DataStatisticsActivity;
import com.eltator.ivwen.mpmine.sidebar.statistics.VisitorListActivity;
import com.eltator.ivwen.mpmine.works.all.filter.FilterMineWorksActivity;
import com.eltator.ivwen.mpmine.works.all.search.SearchMineActivity;
import com.eltator.ivwen.mpmine.works.container.setting.ContainerSettingActivity;
import com.eltator.ivwen.mpmine.works.draft.MineDraftActivity;

import java.util.Map;

public class ARouter$$Group$$mine$$mpmine implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The 254 here, at /mine/blacklist and at /mine/recycle, is the only field that sets these
        // three apart from their neighbours. Keep the value when editing these lines.
        atlas.put("/mine/account/safe", RouteMeta.build(RouteType.ACTIVITY, AccountSafeActivity.class, "/mine/account/safe", "mine$$mpmine", null, -1, 254));
        atlas.put("/mine/blacklist", RouteMeta.build(RouteType.ACTIVITY, BlackListActivity.class, "/mine/blacklist", "mine$$mpmine", null, -1, 254));
        atlas.put("/mine/containersetting", RouteMeta.build(RouteType.ACTIVITY, ContainerSettingActivity.class, "/mine/containersetting", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/draft", RouteMeta.build(RouteType.ACTIVITY, MineDraftActivity.class, "/mine/draft", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/filter", RouteMeta.build(RouteType.ACTIVITY, FilterMineWorksActivity.class, "/mine/filter", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/follow", RouteMeta.build(RouteType.ACTIVITY, FollowActivity.class, "/mine/follow", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        // This is the only FRAGMENT entry in the group; every other route here is an ACTIVITY.
        atlas.put("/mine/fragment", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/mine/fragment", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/recycle", RouteMeta.build(RouteType.ACTIVITY, MineRecycleActivity.class, "/mine/recycle", "mine$$mpmine", null, -1, 254));
        atlas.put("/mine/search", RouteMeta.build(RouteType.ACTIVITY, SearchMineActivity.class, "/mine/search", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/setting/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/mine/setting/about", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/setting/common", RouteMeta.build(RouteType.ACTIVITY, CommonSettingActivity.class, "/mine/setting/common", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        // In this group each map key equals the path stored in its RouteMeta, underscores
        // included. The js groups differ, because there the stored path is lowercased.
        atlas.put("/mine/setting/data_statistics", RouteMeta.build(RouteType.ACTIVITY, DataStatisticsActivity.class, "/mine/setting/data_statistics", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/setting/download_notification", RouteMeta.build(RouteType.ACTIVITY, DownLoadNotificationActivity.class, "/mine/setting/download_notification", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        // /mine/setting/faq maps to FAQActivity from the sidebar help package, not the settings
        // package, so the path prefix does not follow the package layout.
        atlas.put("/mine/setting/faq", RouteMeta.build(RouteType.ACTIVITY, FAQActivity.class, "/mine/setting/faq", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/setting/privacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyActivity.class, "/mine/setting/privacy", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
        // Putting an entry whose key already exists replaces the old one. A new route that repeats
        // one of these sixteen paths would therefore swap that route's destination without any
        // error.
        atlas.put("/mine/setting/visitor_list", RouteMeta.build(RouteType.ACTIVITY, VisitorListActivity.class, "/mine/setting/visitor_list", "mine$$mpmine", null, -1, Integer.MIN_VALUE));
    }
}

/*
 * Registers five routes of group mine$$apphome into the given map: four fragment routes under
 * /mine/tab and one activity route for the read record page. All five use no typed parameter map,
 * priority -1 and Integer.MIN_VALUE as the extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.MineCourseFragment;
import com.eltator.ivwen.home.MineFavFragment;
import com.eltator.ivwen.home.MineFollowingFragment;
import com.eltator.ivwen.home.MineLikeFragment;
import com.eltator.ivwen.home.ReadRecordActivity;

import java.util.Map;

public class ARouter$$Group$$mine$$apphome implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The four /mine/tab entries are typed FRAGMENT, while /mine/readrecord below is ACTIVITY.
        // The type given here has to match what the destination class is.
        atlas.put("/mine/tab/course", RouteMeta.build(RouteType.FRAGMENT, MineCourseFragment.class, "/mine/tab/course", "mine$$apphome", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/tab/favs", RouteMeta.build(RouteType.FRAGMENT, MineFavFragment.class, "/mine/tab/favs", "mine$$apphome", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/tab/following", RouteMeta.build(RouteType.FRAGMENT, MineFollowingFragment.class, "/mine/tab/following", "mine$$apphome", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/tab/like", RouteMeta.build(RouteType.FRAGMENT, MineLikeFragment.class, "/mine/tab/like", "mine$$apphome", null, -1, Integer.MIN_VALUE));
        atlas.put("/mine/readrecord", RouteMeta.build(RouteType.ACTIVITY, ReadRecordActivity.class, "/mine/readrecord", "mine$$apphome", null, -1, Integer.MIN_VALUE));
    }
}

/*
 * Puts the single activity route /news/detail into the given map under group news$$apphome, with
 * no typed parameter map, priority -1 and Integer.MIN_VALUE as its extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.news.detail.NewsDetailActivity;

import java.util.Map;

public class ARouter$$Group$$news$$apphome implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/news/detail", RouteMeta.build(RouteType.ACTIVITY, NewsDetailActivity.class, "/news/detail", "news$$apphome", null, -1, Integer.MIN_VALUE));
    }
}

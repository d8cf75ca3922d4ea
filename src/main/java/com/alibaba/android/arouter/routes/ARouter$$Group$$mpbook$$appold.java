/*
 * Registers two activity routes for group mpbook$$appold, /mpbook/shop and /mpbook/shop/goods,
 * both with no typed parameters, priority -1 and Integer.MIN_VALUE as the extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpbook.BookPayActivity;
import com.eltator.ivwen.mpbook.MeipianBookShopActivity;

import java.util.Map;

public class ARouter$$Group$$mpbook$$appold implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/mpbook/shop", RouteMeta.build(RouteType.ACTIVITY, MeipianBookShopActivity.class, "/mpbook/shop", "mpbook$$appold", null, -1, Integer.MIN_VALUE));
        // The goods path looks like a child of /mpbook/shop only in its string. Each key is stored
        // and looked up on its own, and the two lead to different activities.
        atlas.put("/mpbook/shop/goods", RouteMeta.build(RouteType.ACTIVITY, BookPayActivity.class, "/mpbook/shop/goods", "mpbook$$appold", null, -1, Integer.MIN_VALUE));
    }
}

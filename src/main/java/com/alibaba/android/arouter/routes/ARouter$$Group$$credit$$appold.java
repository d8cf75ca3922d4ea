/*
 * Registers five activity routes for the credit$$appold group, each a class from the mpcredit
 * package, by putting one RouteMeta per path into the supplied map. Three of the keys begin with
 * /credit/center, but each is a separate exact key, and none is derived from another.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpcredit.CollectionTrendActivity;
import com.eltator.ivwen.mpcredit.CreditArticleListActivity;
import com.eltator.ivwen.mpcredit.CreditActivity;
import com.eltator.ivwen.mpcredit.CreditBillListActivity;
import com.eltator.ivwen.mpcredit.CreditNotLoginActivity;

import java.util.Map;

public class ARouter$$Group$$credit$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/credit/article/list", RouteMeta.build(RouteType.ACTIVITY, CreditArticleListActivity.class, "/credit/article/list", "credit$$appold", null, -1, 0x80000000));
    atlas.put("/credit/bill", RouteMeta.build(RouteType.ACTIVITY, CreditBillListActivity.class, "/credit/bill", "credit$$appold", null, -1, 0x80000000));
    // /credit/center alone here takes 0xfe as its last argument; the longer paths
    // /credit/center/collection_trend and /credit/center/live do not share it, because each key
    // holds its own RouteMeta.
    atlas.put("/credit/center", RouteMeta.build(RouteType.ACTIVITY, CreditActivity.class, "/credit/center", "credit$$appold", null, -1, 0xfe));
    atlas.put("/credit/center/collection_trend", RouteMeta.build(RouteType.ACTIVITY, CollectionTrendActivity.class, "/credit/center/collection_trend", "credit$$appold", null, -1, 0x80000000));
    atlas.put("/credit/center/live", RouteMeta.build(RouteType.ACTIVITY, CreditNotLoginActivity.class, "/credit/center/live", "credit$$appold", null, -1, 0x80000000));
  }
}

/*
 * Adds the single activity route of the gift$$appold group to the caller's route map, keyed by its
 * path string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.main.page.GiftBillBoardActivity;

import java.util.Map;

public class ARouter$$Group$$gift$$appold implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument repeats the group spelled in this class's name, so every route loaded
    // here carries that same label.
    atlas.put("/gift/billboard", RouteMeta.build(RouteType.ACTIVITY, GiftBillBoardActivity.class, "/gift/billboard", "gift$$appold", null, -1, -2147483648));
  }
}

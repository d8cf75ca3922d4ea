/*
 * Adds two ACTIVITY routes to the caller's map under group reward$$mpmine, both with priority -1
 * and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.sidebar.wallet.RewardExpenseActivity;
import com.eltator.ivwen.mpmine.sidebar.wallet.RewardRecordActivity;

import java.util.Map;

public class ARouter$$Group$$reward$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/reward/expense", RouteMeta.build(RouteType.ACTIVITY, RewardExpenseActivity.class, "/reward/expense", "reward$$mpmine", null, -1, Integer.MIN_VALUE));
    // The income path opens RewardRecordActivity, so the path and the class name differ.
    atlas.put("/reward/income", RouteMeta.build(RouteType.ACTIVITY, RewardRecordActivity.class, "/reward/income", "reward$$mpmine", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds one provider entry to the map passed to loadInto, keyed by the provider's fully qualified
 * class name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.ivwen.mplive.MPLivePlayStateService;

import java.util.Map;

public class ARouter$$Providers$$mplive implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group "live$$mplive" matches a key that ARouter$$Root$$mplive puts. The parameter-type map
    // is passed as null, the priority is -1 and the extra is Integer.MIN_VALUE.
    providers.put("com.eltator.ivwen.mplive.MPLivePlayStateService", RouteMeta.build(RouteType.PROVIDER, MPLivePlayStateService.class, "/live/float", "live$$mplive", null, -1, Integer.MIN_VALUE));
  }
}

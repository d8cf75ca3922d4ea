/*
 * Adds one provider entry to the map passed to loadInto, keyed by the provider's fully qualified
 * class name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.mplogin.service.PickAvatarService;

import java.util.Map;

public class ARouter$$Providers$$mplogin implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group "account$$mplogin" matches a key that ARouter$$Root$$mplogin puts. Map.put replaces
    // any existing entry under the same class-name key.
    providers.put("com.eltator.mplogin.service.PickAvatarService", RouteMeta.build(RouteType.PROVIDER, PickAvatarService.class, "/account/pickservice", "account$$mplogin", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Adds one provider entry to the map passed to loadInto, keyed by the provider's fully qualified
 * class name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.mpnotice.yxin.ChatService;

import java.util.Map;

public class ARouter$$Providers$$mpnotice implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Path "/service/chat" sits in group "service$$mpnotice", which ARouter$$Root$$mpnotice also
    // registers. The priority is -1 and the extra is Integer.MIN_VALUE.
    providers.put("com.eltator.mpnotice.yxin.ChatService", RouteMeta.build(RouteType.PROVIDER, ChatService.class, "/service/chat", "service$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}

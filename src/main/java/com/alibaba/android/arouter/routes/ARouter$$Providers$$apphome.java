package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.ivwen.home.service.HuderService;

import java.util.Map;

/**
 * The providers of module apphome that are looked up by type (JsShowLoading asks for
 * HuderService).
 */
public class ARouter$$Providers$$apphome implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.eltator.ivwen.home.service.HuderService", RouteMeta.build(RouteType.PROVIDER, HuderService.class, "/service/huder", "service$$apphome", null, -1, Integer.MIN_VALUE));
  }
}

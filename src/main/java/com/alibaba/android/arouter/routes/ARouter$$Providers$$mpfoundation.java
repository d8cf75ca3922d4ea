package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.ivwen.router.service.PathReplaceServiceImpl;

import java.util.Map;

/**
 * The providers of module mpfoundation that are looked up by type: ARouter asks for its
 * PathReplaceService on every build(path).
 */
public class ARouter$$Providers$$mpfoundation implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/service/pathReplace", "service$$mpfoundation", null, -1, Integer.MIN_VALUE));
  }
}

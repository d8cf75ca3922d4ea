package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.ivwen.mpbook.service.UploadMediaService;

import java.util.Map;

/**
 * The providers of module appold that are looked up by type (JsMpImagesUpload asks for
 * UploadMediaService).
 */
public class ARouter$$Providers$$appold implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.eltator.ivwen.mpbook.service.UploadMediaService", RouteMeta.build(RouteType.PROVIDER, UploadMediaService.class, "/tools/uploadMedia", "tools$$appold", null, -1, Integer.MIN_VALUE));
  }
}

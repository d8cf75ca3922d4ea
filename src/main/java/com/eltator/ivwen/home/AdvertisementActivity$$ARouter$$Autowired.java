/*
 * Injects routed extras into an AdvertisementActivity. inject casts its target, so any other type
 * throws, and it copies the "url" string extra into the url field. If that extra is missing,
 * getStringExtra returns null, which replaces the field's empty-string default.
 */
package com.eltator.ivwen.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AdvertisementActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AdvertisementActivity substitute = (AdvertisementActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}

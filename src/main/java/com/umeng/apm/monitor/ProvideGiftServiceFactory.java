package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * No GiftService is stored: each b() or provide() call asks the module afresh.
 */
public final class ProvideGiftServiceFactory implements b_2<GiftService> {
  private final ApiModule module;

  public ProvideGiftServiceFactory(ApiModule module) {
    // Runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public GiftService b() {
    return provide();
  }

  public GiftService provide() {
    return c_2.a(
        module.provideGiftService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<GiftService> create(ApiModule module) {
    return new ProvideGiftServiceFactory(module);
  }
}

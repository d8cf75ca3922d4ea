/*
 * Wraps ApiModule's provideGiftService as a Factory, which AppComponent creates via create().
 * get() delegates to provide().
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No GiftService is stored: each get() or provide() call asks the module afresh.
 */
public final class ProvideGiftServiceFactory implements Factory<GiftService> {
  private final ApiModule module;

  public ProvideGiftServiceFactory(ApiModule module) {
    // This is only checked with assertions on. Otherwise a null module throws a
    // NullPointerException at the first provide().
    assert module != null;
    this.module = module;
  }

  @Override
  public GiftService get() {
    return provide();
  }

  public GiftService provide() {
    return Preconditions.checkNotNull(
        module.provideGiftService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GiftService> create(ApiModule module) {
    return new ProvideGiftServiceFactory(module);
  }
}

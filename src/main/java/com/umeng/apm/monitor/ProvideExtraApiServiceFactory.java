/*
 * Wraps ApiModule's provideExtraApiService in a Factory, which initialize in AppComponent builds
 * via create(). get() forwards straight to provide().
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No ExtraApiService is stored: each get() or provide() call asks the module afresh.
 */
public final class ProvideExtraApiServiceFactory implements Factory<ExtraApiService> {
  private final ApiModule module;

  public ProvideExtraApiServiceFactory(ApiModule module) {
    // This is checked only with assertions enabled. A null module otherwise shows up later, as a
    // NullPointerException in provide().
    assert module != null;
    this.module = module;
  }

  @Override
  public ExtraApiService get() {
    return provide();
  }

  public ExtraApiService provide() {
    return Preconditions.checkNotNull(
        module.provideExtraApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExtraApiService> create(ApiModule module) {
    return new ProvideExtraApiServiceFactory(module);
  }
}

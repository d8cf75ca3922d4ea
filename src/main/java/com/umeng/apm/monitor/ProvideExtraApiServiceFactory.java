package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * No ExtraApiService is stored: each b() or provide() call asks the module afresh.
 */
public final class ProvideExtraApiServiceFactory implements b_2<ExtraApiService> {
  private final ApiModule module;

  public ProvideExtraApiServiceFactory(ApiModule module) {
    // Runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ExtraApiService b() {
    return provide();
  }

  public ExtraApiService provide() {
    return c_2.a(
        module.provideExtraApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ExtraApiService> create(ApiModule module) {
    return new ProvideExtraApiServiceFactory(module);
  }
}

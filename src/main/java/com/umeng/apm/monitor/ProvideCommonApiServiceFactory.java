package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideCommonApiServiceFactory implements b_2<CommonApiService> {
  private final ApiModule module;

  public ProvideCommonApiServiceFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CommonApiService b() {
    return provide();
  }

  public CommonApiService provide() {
    return c_2.a(
        module.provideCommonApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<CommonApiService> create(ApiModule module) {
    return new ProvideCommonApiServiceFactory(module);
  }
}

package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideSupportApiServiceFactory implements b_2<SupportApiService> {
  private final ApiModule module;

  public ProvideSupportApiServiceFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public SupportApiService b() {
    return provide();
  }

  public SupportApiService provide() {
    return c_2.a(
        module.provideSupportApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SupportApiService> create(ApiModule module) {
    return new ProvideSupportApiServiceFactory(module);
  }
}

package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Every b() or provide() call goes back to the module; no InfoService is kept here.
 */
public final class ProvideInfoServiceFactory implements b_2<InfoService> {
  private final ApiModule module;

  public ProvideInfoServiceFactory(ApiModule module) {
    // Runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public InfoService b() {
    return provide();
  }

  public InfoService provide() {
    return c_2.a(
        module.provideInfoService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<InfoService> create(ApiModule module) {
    return new ProvideInfoServiceFactory(module);
  }
}

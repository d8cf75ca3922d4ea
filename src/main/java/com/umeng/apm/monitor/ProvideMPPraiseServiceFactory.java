package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * No MPPraiseService is stored: each b() or provide() call asks the module afresh.
 */
public final class ProvideMPPraiseServiceFactory implements b_2<MPPraiseService> {
  private final ApiModule module;

  public ProvideMPPraiseServiceFactory(ApiModule module) {
    // Runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MPPraiseService b() {
    return provide();
  }

  public MPPraiseService provide() {
    return c_2.a(
        module.provideMPPraiseService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<MPPraiseService> create(ApiModule module) {
    return new ProvideMPPraiseServiceFactory(module);
  }
}

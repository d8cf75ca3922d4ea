package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideMPPraiseService2Factory implements b_2<MPPraiseService2> {
  private final ApiModule module;

  public ProvideMPPraiseService2Factory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MPPraiseService2 b() {
    return provide();
  }

  public MPPraiseService2 provide() {
    return c_2.a(
        module.provideMPPraiseService2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<MPPraiseService2> create(ApiModule module) {
    return new ProvideMPPraiseService2Factory(module);
  }
}

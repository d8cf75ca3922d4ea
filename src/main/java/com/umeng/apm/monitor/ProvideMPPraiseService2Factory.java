package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideMPPraiseService2Factory implements Factory<MPPraiseService2> {
  private final ApiModule module;

  public ProvideMPPraiseService2Factory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MPPraiseService2 get() {
    return provide();
  }

  public MPPraiseService2 provide() {
    return Preconditions.checkNotNull(
        module.provideMPPraiseService2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPPraiseService2> create(ApiModule module) {
    return new ProvideMPPraiseService2Factory(module);
  }
}

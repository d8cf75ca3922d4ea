/*
 * Adapts ApiModule's provideMPPraiseService into a Factory, which AppComponent builds via
 * create(). get() and provide() give the same result.
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No MPPraiseService is stored: each get() or provide() call asks the module afresh.
 */
public final class ProvideMPPraiseServiceFactory implements Factory<MPPraiseService> {
  private final ApiModule module;

  public ProvideMPPraiseServiceFactory(ApiModule module) {
    // This is active only with assertions enabled. A null module otherwise fails at the first
    // provide(), with a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override
  public MPPraiseService get() {
    return provide();
  }

  public MPPraiseService provide() {
    return Preconditions.checkNotNull(
        module.provideMPPraiseService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPPraiseService> create(ApiModule module) {
    return new ProvideMPPraiseServiceFactory(module);
  }
}

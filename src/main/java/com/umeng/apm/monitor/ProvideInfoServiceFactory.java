package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() or provide() call goes back to the module; no InfoService is kept here.
 */
public final class ProvideInfoServiceFactory implements Factory<InfoService> {
  private final ApiModule module;

  public ProvideInfoServiceFactory(ApiModule module) {
    // Runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public InfoService get() {
    return provide();
  }

  public InfoService provide() {
    return Preconditions.checkNotNull(
        module.provideInfoService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoService> create(ApiModule module) {
    return new ProvideInfoServiceFactory(module);
  }
}

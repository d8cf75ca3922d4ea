package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideCommonApiServiceFactory implements Factory<CommonApiService> {
  private final ApiModule module;

  public ProvideCommonApiServiceFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CommonApiService get() {
    return provide();
  }

  public CommonApiService provide() {
    return Preconditions.checkNotNull(
        module.provideCommonApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommonApiService> create(ApiModule module) {
    return new ProvideCommonApiServiceFactory(module);
  }
}

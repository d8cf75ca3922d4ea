package com.eltator.ivwen.mpmine;

import com.umeng.apm.monitor.axt;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineModule_ProvideConfigFactory implements Factory<axt> {
  private final MineModule module;

  private final Provider<axt> configProvider;

  public MineModule_ProvideConfigFactory(
          MineModule module, Provider<axt> configProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  /**
   * Each call first pulls an axt from configProvider and passes it to provideArticleApiService. A
   * null result throws NullPointerException.
   */
  @Override
  public axt get() {
    return Preconditions.checkNotNull(
            module.provideArticleApiService(configProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<axt> create(
          MineModule module, Provider<axt> configProvider) {
    return new MineModule_ProvideConfigFactory(module, configProvider);
  }
}

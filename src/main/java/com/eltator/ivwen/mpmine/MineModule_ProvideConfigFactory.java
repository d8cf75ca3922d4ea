/*
 * Dagger factory that passes an ArticleWorksApi from an upstream provider through
 * MineModule.provideArticleApiService and returns the result.
 */
package com.eltator.ivwen.mpmine;

import com.umeng.apm.monitor.ArticleWorksApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineModule_ProvideConfigFactory implements Factory<ArticleWorksApi> {
  private final MineModule module;

  /**
   * Supplies the input to the module method and is read once per get(); both fields are final, so
   * one factory instance always uses the same module and upstream provider.
   */
  private final Provider<ArticleWorksApi> configProvider;

  public MineModule_ProvideConfigFactory(
          MineModule module, Provider<ArticleWorksApi> configProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  /**
   * Each call first pulls an ArticleWorksApi from configProvider and passes it to provideArticleApiService. A
   * null result throws NullPointerException.
   */
  @Override
  public ArticleWorksApi get() {
    return Preconditions.checkNotNull(
            module.provideArticleApiService(configProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component; it builds a new factory each time and does no
   * caching of its own.
   */
  public static Factory<ArticleWorksApi> create(
          MineModule module, Provider<ArticleWorksApi> configProvider) {
    return new MineModule_ProvideConfigFactory(module, configProvider);
  }
}

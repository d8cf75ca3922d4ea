/*
 * Creates the ShortVideoService by giving the RestServiceCreator to module.provideVideoService,
 * throwing NullPointerException if the module returns null. It keeps no instance;
 * DaggerHomeComponent memoizes it and shares it between the HomeVideoModel and HomeVideoPlayModel
 * injectors.
 */
package com.eltator.ivwen.home;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideMPPraiseService2Factory implements Factory<ShortVideoService> {
  private final HomeDependencyModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideMPPraiseService2Factory(HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ShortVideoService get() {
    return provideMPPraiseService2();
  }

  /**
   * Calls module.provideVideoService, fetching the client just before, on each call.
   */
  public ShortVideoService provideMPPraiseService2() {
    return Preconditions.checkNotNull(
        module.provideVideoService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShortVideoService> create(
      HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideMPPraiseService2Factory(module, apiClientProvider);
  }
}

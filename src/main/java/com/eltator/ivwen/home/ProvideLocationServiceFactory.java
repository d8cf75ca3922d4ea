/*
 * Creates the ayc service by giving the RestServiceCreator to module.provideLocationService,
 * throwing NullPointerException on a null result. It keeps no instance; DaggerHomeComponent
 * memoizes it for the collection manager injector.
 */
package com.eltator.ivwen.home;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ayc;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLocationServiceFactory implements Factory<ayc> {
  private final HomeDependencyModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideLocationServiceFactory(HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ayc get() {
    return provideLocationService();
  }

  /**
   * apiClientProvider is read anew on every call.
   */
  public ayc provideLocationService() {
    return Preconditions.checkNotNull(
        module.provideLocationService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayc> create(
      HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideLocationServiceFactory(module, apiClientProvider);
  }
}

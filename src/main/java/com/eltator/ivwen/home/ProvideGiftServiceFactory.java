/*
 * Builds the ays service by handing the RestServiceCreator from apiClientProvider to the module's
 * provideUserService, and rejects a null result with NullPointerException. The factory caches
 * nothing, so the component's DoubleCheck wrapper makes the service one per component.
 */
package com.eltator.ivwen.home;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGiftServiceFactory implements Factory<ays> {
  private final HomeDependencyModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideGiftServiceFactory(HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ays get() {
    return provideGiftService();
  }

  /**
   * The client is fetched on each call, right before the module runs.
   */
  public ays provideGiftService() {
    return Preconditions.checkNotNull(
        module.provideUserService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ays> create(
      HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideGiftServiceFactory(module, apiClientProvider);
  }
}

/*
 * Turns the RestServiceCreator from apiClientProvider into the axz service through
 * module.provideHomeService, throwing NullPointerException instead of returning null. Each get()
 * repeats the work; single-instance behaviour comes from the DoubleCheck wrapper in
 * DaggerHomeComponent.
 */
package com.eltator.ivwen.home;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideHomeServiceFactory implements Factory<axz> {
  private final HomeDependencyModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideHomeServiceFactory(HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public axz get() {
    return provideHomeService();
  }

  /**
   * The client is fetched on each call, just before the module call.
   */
  public axz provideHomeService() {
    return Preconditions.checkNotNull(
        module.provideHomeService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<axz> create(
      HomeDependencyModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideHomeServiceFactory(module, apiClientProvider);
  }
}

package com.eltator.ivwen.mplive;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.axu;
import javax.inject.Provider;

/**
 * Builds axu by passing the API client from apiClientProvider to
 * MPLiveModule.provideLocationService. Every b() calls the module again.
 */
public final class ProvideLocationServiceFactory implements dagger.internal.Factory<axu> {
  private final MPLiveModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideLocationServiceFactory(MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public axu get() {
    return provideLocationService();
  }

  public axu provideLocationService() {
    // A null from the module throws NullPointerException here instead of reaching the caller.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLocationService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<axu> create(
      MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideLocationServiceFactory(module, apiClientProvider);
  }
}

/*
 * Adapts MPLiveModule.provideLocationService to the Factory interface; get delegates to the public
 * provideLocationService, which resolves the API client and hands it to the module, leaving any
 * caching to whatever wraps this factory.
 */
package com.eltator.ivwen.mplive;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.UserBlacklistService;
import javax.inject.Provider;

/**
 * Builds UserBlacklistService by passing the API client from apiClientProvider to
 * MPLiveModule.provideLocationService. Every b() calls the module again.
 */
public final class ProvideLocationServiceFactory implements dagger.internal.Factory<UserBlacklistService> {
  private final MPLiveModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideLocationServiceFactory(MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    // Both asserts do nothing unless assertions are enabled.
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserBlacklistService get() {
    return provideLocationService();
  }

  public UserBlacklistService provideLocationService() {
    // A null from the module becomes a NullPointerException carrying the @Provides message.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLocationService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<UserBlacklistService> create(
      MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideLocationServiceFactory(module, apiClientProvider);
  }
}

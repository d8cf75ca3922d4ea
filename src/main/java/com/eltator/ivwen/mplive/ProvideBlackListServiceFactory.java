/*
 * Turns MPLiveModule.provideBlackListService into a Factory of ays: get fetches the API client
 * from apiClientProvider and passes it to the module without caching, so each call yields whatever
 * the module returns anew.
 */
package com.eltator.ivwen.mplive;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

public final class ProvideBlackListServiceFactory implements dagger.internal.Factory<ays> {
  private final MPLiveModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideBlackListServiceFactory(MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ays get() {
    return provideBlackListService();
  }

  public ays provideBlackListService() {
    // The module result must be non-null; a null triggers NullPointerException here.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideBlackListService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ays> create(
      MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideBlackListServiceFactory(module, apiClientProvider);
  }
}

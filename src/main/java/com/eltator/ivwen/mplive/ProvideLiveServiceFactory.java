/*
 * Exposes MPLiveModule.provideLiveService as a Factory of ayg, resolving apiClientProvider on
 * every get and forwarding that client to the module; the static create is the entry point the
 * component uses.
 */
package com.eltator.ivwen.mplive;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ayg;
import javax.inject.Provider;

public final class ProvideLiveServiceFactory implements dagger.internal.Factory<ayg> {
  private final MPLiveModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public ProvideLiveServiceFactory(MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ayg get() {
    return provideLiveService();
  }

  public ayg provideLiveService() {
    // apiClientProvider.get runs before the module call, so a failure in the client provider
    // surfaces before provideLiveService is reached.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLiveService(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ayg> create(
      MPLiveModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new ProvideLiveServiceFactory(module, apiClientProvider);
  }
}

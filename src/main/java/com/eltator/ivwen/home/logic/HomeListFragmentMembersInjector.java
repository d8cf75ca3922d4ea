/*
 * Populates an existing SelectedModel with executors, homeService, cache and accountService from
 * stored providers. The injector holds only providers, never values, so each injectMembers call
 * fetches fresh results and writes them over the target's fields.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeListFragmentMembersInjector implements MembersInjector<SelectedModel> {
  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public HomeListFragmentMembersInjector(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    // When assertions are off these checks do nothing, and a null provider is caught only at the
    // first injectMembers call, as a NullPointerException from get().
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<SelectedModel> create(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new HomeListFragmentMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(SelectedModel instance) {
    // Rejecting a null target up front keeps any provider from being called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A provider that throws leaves the later fields unset.
    instance.executors = apiProvider.get();
    instance.homeService = cacheProvider.get();
    instance.cache = userProvider.get();
    instance.accountService = appConfigProvider.get();
  }
}

/*
 * Member-injects a FollowingPresenter by assigning four fields from four stored providers. Nothing
 * is fetched at construction or in create(). Each injectMembers call fetches all four values again
 * and overwrites the fields, so calling it twice on one presenter replaces whatever the first call
 * set.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeAdapterMembersInjector implements MembersInjector<FollowingPresenter> {
  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public HomeAdapterMembersInjector(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    // These null checks depend on assertions being enabled; when they are off, a null provider
    // surfaces as a NullPointerException inside injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<FollowingPresenter> create(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new HomeAdapterMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(FollowingPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignment order is executors, homeService, cache, accountService; a throwing provider
    // leaves the fields after it unchanged.
    instance.executors = apiProvider.get();
    instance.homeService = cacheProvider.get();
    instance.cache = userProvider.get();
    instance.accountService = appConfigProvider.get();
  }
}

package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Fills the same four fields as the other four-provider injectors, here on a HomeBestViewModel.
 * Providers are re-read on every call.
 */
public final class MineFragmentMembersInjector implements MembersInjector<HomeBestViewModel> {
  private final boq<axa> apiProvider;

  private final boq<axz> cacheProvider;

  private final boq<MPCache> userProvider;

  private final boq<MPAccountService> appConfigProvider;

  public MineFragmentMembersInjector(
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    // Asserts do nothing unless assertions are enabled, so a null provider would only show up
    // later as a NullPointerException.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<HomeBestViewModel> create(
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    return new MineFragmentMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(HomeBestViewModel instance) {
    // Null is refused before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.executors = apiProvider.b();
    instance.homeService = cacheProvider.b();
    instance.cache = userProvider.b();
    instance.accountService = appConfigProvider.b();
  }
}

package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Fills four fields of a FollowingPresenter from four providers, which are queried again on every
 * injectMembers call.
 */
public final class HomeAdapterMembersInjector implements MembersInjector<FollowingPresenter> {
  private final boq<axa> apiProvider;

  private final boq<axz> cacheProvider;

  private final boq<MPCache> userProvider;

  private final boq<MPAccountService> appConfigProvider;

  public HomeAdapterMembersInjector(
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    // Checked only when assertions are enabled. Otherwise a null provider is kept and fails at
    // injection time.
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
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    return new HomeAdapterMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(FollowingPresenter instance) {
    // Rejecting null first means no provider is called and the target is never half filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.executors = apiProvider.b();
    instance.homeService = cacheProvider.b();
    instance.cache = userProvider.b();
    instance.accountService = appConfigProvider.b();
  }
}

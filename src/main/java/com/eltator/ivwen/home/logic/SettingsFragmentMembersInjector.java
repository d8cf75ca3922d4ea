package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Fills executors, homeService, cache and accountService on a ProfileInjectionTarget. Each
 * provider is queried once per injection.
 */
public final class SettingsFragmentMembersInjector implements MembersInjector<ProfileInjectionTarget> {
  private final boq<axa> apiProvider;

  private final boq<axz> cacheProvider;

  private final boq<MPCache> userProvider;

  private final boq<MPAccountService> appConfigProvider;

  public SettingsFragmentMembersInjector(
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    // Asserts take effect only with assertions enabled. Otherwise a null provider passes
    // construction and fails during injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<ProfileInjectionTarget> create(
      boq<axa> apiProvider,
      boq<axz> cacheProvider,
      boq<MPCache> userProvider,
      boq<MPAccountService> appConfigProvider) {
    return new SettingsFragmentMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(ProfileInjectionTarget instance) {
    // A null target throws before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.executors = apiProvider.b();
    instance.homeService = cacheProvider.b();
    instance.cache = userProvider.b();
    instance.accountService = appConfigProvider.b();
  }
}

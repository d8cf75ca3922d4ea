/*
 * Fills the executors, homeService, cache and accountService fields of an already created
 * ProfileInjectionTarget. The injector keeps the providers, not their values, so repeated
 * injectMembers calls on one target overwrite its fields with whatever the providers return at
 * that time.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class SettingsFragmentMembersInjector implements MembersInjector<ProfileInjectionTarget> {
  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public SettingsFragmentMembersInjector(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    // Without assertions enabled, a null provider passes here and shows up only as a
    // NullPointerException the first time injectMembers reaches it.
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
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new SettingsFragmentMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(ProfileInjectionTarget instance) {
    // The null check comes before any provider is touched, so a null target causes no provider
    // calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in order, and a throwing provider stops the rest.
    instance.executors = apiProvider.get();
    instance.homeService = cacheProvider.get();
    instance.cache = userProvider.get();
    instance.accountService = appConfigProvider.get();
  }
}

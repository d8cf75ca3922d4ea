/*
 * Assigns executors, homeService, cache and accountService on a HomeBestViewModel that already
 * exists, pulling each value from a stored provider at the moment injectMembers runs. One injector
 * can serve many targets, and each target gets whatever its providers return on that call.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class MineFragmentMembersInjector implements MembersInjector<HomeBestViewModel> {
  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public MineFragmentMembersInjector(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    // These assertions guard the assignments only when enabled with the JVM flag; otherwise a null
    // provider is kept and breaks injectMembers later.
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
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new MineFragmentMembersInjector(
        apiProvider, cacheProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(HomeBestViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are set in a fixed order, so an exception from a provider here leaves the
    // following fields unchanged.
    instance.executors = apiProvider.get();
    instance.homeService = cacheProvider.get();
    instance.cache = userProvider.get();
    instance.accountService = appConfigProvider.get();
  }
}

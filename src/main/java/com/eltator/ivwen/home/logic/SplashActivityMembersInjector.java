/*
 * Sets the homeService field of an existing HotModel from a single provider, which is read on
 * every injectMembers call rather than once at creation.
 */
package com.eltator.ivwen.home.logic;

import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class SplashActivityMembersInjector implements MembersInjector<HotModel> {
  /**
   * Supplies HotModel.homeService, the only dependency this injector sets.
   */
  private final Provider<axz> apiProvider;

  public SplashActivityMembersInjector(Provider<axz> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<HotModel> create(Provider<axz> apiProvider) {
    return new SplashActivityMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(HotModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.homeService = apiProvider.get();
  }
}

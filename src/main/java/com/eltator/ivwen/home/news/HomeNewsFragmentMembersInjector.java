/*
 * Fills the presenter field of a HomeNewsFragment from a Provider of HomeNewsModel, so the
 * fragment gets this dependency after it is constructed rather than through its constructor.
 */
package com.eltator.ivwen.home.news;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeNewsFragmentMembersInjector implements MembersInjector<HomeNewsFragment> {
  private final Provider<HomeNewsModel> presenterProvider;

  public HomeNewsFragmentMembersInjector(Provider<HomeNewsModel> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeNewsFragment> create(Provider<HomeNewsModel> presenterProvider) {
    return new HomeNewsFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeNewsFragment instance) {
    // Rejects a null target with a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so whether fragments share one model depends on that
    // provider's scope.
    instance.presenter = presenterProvider.get();
  }
}

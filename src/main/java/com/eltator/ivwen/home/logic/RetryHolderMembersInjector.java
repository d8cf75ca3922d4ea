package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Wraps the HomeDiscoverTabModel2 from homeDataProvider in a new RetryHolder, then applies
 * holderMembersInjector.
 */
public final class RetryHolderMembersInjector
    implements Factory<HomeDiscoverTabModel2.RetryHolder> {
  private final MembersInjector<HomeDiscoverTabModel2.RetryHolder> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel2> homeDataProvider;

  public RetryHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel2.RetryHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    // These checks run only with assertions enabled. With assertions off, a null provider fails on
    // the first get().
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel2.RetryHolder get() {
    // homeDataProvider is queried once per get() call, before the constructor runs.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel2.RetryHolder(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel2.RetryHolder> create(
      MembersInjector<HomeDiscoverTabModel2.RetryHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    return new RetryHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

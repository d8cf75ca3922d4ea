package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a nested HomeDiscoverTabModel from the HomeDiscoverTabModel2 supplied by
 * homeDataProvider, then member-injects it.
 */
public final class HomeItemHolderMembersInjector
    implements Factory<HomeDiscoverTabModel2.HomeDiscoverTabModel> {
  private final MembersInjector<HomeDiscoverTabModel2.HomeDiscoverTabModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel2> homeDataProvider;

  public HomeItemHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel2.HomeDiscoverTabModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    // These null checks run only with assertions enabled. Without them, a null argument fails at
    // get().
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel2.HomeDiscoverTabModel get() {
    // The outer model is fetched on every get(), before construction.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel2.HomeDiscoverTabModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel2.HomeDiscoverTabModel> create(
      MembersInjector<HomeDiscoverTabModel2.HomeDiscoverTabModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    return new HomeItemHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

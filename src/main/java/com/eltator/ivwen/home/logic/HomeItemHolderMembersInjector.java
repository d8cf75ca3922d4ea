/*
 * Supplies HomeBestModel objects, each created around the outer HomeDiscoverTabModel and then
 * member-injected, so a HomeBestModel is never returned before holderMembersInjector has run on
 * it. The factory keeps no state beyond its two collaborators, so one instance can serve repeated
 * get() calls.
 */
package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a nested HomeDiscoverTabModel from the HomeDiscoverTabModel supplied by
 * homeDataProvider, then member-injects it.
 */
public final class HomeItemHolderMembersInjector
    implements Factory<HomeDiscoverTabModel.HomeBestModel> {
  private final MembersInjector<HomeDiscoverTabModel.HomeBestModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel> homeDataProvider;

  public HomeItemHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel.HomeBestModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel.HomeBestModel get() {
    // Each holder model costs one homeDataProvider.get() call; a failure there stops construction
    // before holderMembersInjector is reached.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel.HomeBestModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel.HomeBestModel> create(
      MembersInjector<HomeDiscoverTabModel.HomeBestModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    return new HomeItemHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

/*
 * Gives the graph a new HomeVideoModel on each get(), built from the outer HomeDiscoverTabModel
 * and then handed to holderMembersInjector. Only the two collaborators are stored, so this factory
 * keeps no holder model after get() returns.
 */
package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Wraps the HomeDiscoverTabModel from homeDataProvider in a new RetryHolder, then applies
 * holderMembersInjector.
 */
public final class RetryHolderMembersInjector
    implements Factory<HomeDiscoverTabModel.HomeVideoModel> {
  private final MembersInjector<HomeDiscoverTabModel.HomeVideoModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel> homeDataProvider;

  public RetryHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel.HomeVideoModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel.HomeVideoModel get() {
    // homeDataProvider is called before the constructor, and MembersInjectors.injectMembers hands
    // the fresh object to holderMembersInjector and then returns it, so callers only ever receive
    // an injected instance.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel.HomeVideoModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel.HomeVideoModel> create(
      MembersInjector<HomeDiscoverTabModel.HomeVideoModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    return new RetryHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

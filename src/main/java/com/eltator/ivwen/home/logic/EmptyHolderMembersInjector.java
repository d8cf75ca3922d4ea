/*
 * Supplies HomeShortContentModel objects to the dependency graph. The outer HomeDiscoverTabModel
 * arrives as a constructor argument, while the remaining dependencies come from
 * holderMembersInjector afterwards, so the constructor cannot rely on member-injected fields.
 */
package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Each get() builds a new EmptyHolder from the provider's HomeDiscoverTabModel and member-injects
 * it.
 */
public final class EmptyHolderMembersInjector
    implements Factory<HomeDiscoverTabModel.HomeShortContentModel> {
  private final MembersInjector<HomeDiscoverTabModel.HomeShortContentModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel> homeDataProvider;

  public EmptyHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel.HomeShortContentModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel.HomeShortContentModel get() {
    // homeDataProvider.get() runs before the constructor, and MembersInjectors.injectMembers
    // passes the new object to holderMembersInjector and returns that same object, so one call
    // yields exactly one new holder model.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel.HomeShortContentModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel.HomeShortContentModel> create(
      MembersInjector<HomeDiscoverTabModel.HomeShortContentModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    return new EmptyHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

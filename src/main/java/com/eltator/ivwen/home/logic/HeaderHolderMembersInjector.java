/*
 * Produces HomeLivingModel objects in two steps: it constructs each one with the outer
 * HomeDiscoverTabModel, then member-injects it. create() stores both collaborators without calling
 * them, so neither is used until the first get().
 */
package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Produces HeaderHolder instances, each constructed with the HomeDiscoverTabModel from
 * homeDataProvider and then passed through holderMembersInjector.
 */
public final class HeaderHolderMembersInjector
    implements Factory<HomeDiscoverTabModel.HomeLivingModel> {
  private final MembersInjector<HomeDiscoverTabModel.HomeLivingModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel> homeDataProvider;

  public HeaderHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel.HomeLivingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel.HomeLivingModel get() {
    // Each get() calls homeDataProvider once and creates one holder model;
    // MembersInjectors.injectMembers returns the same object it was given, after injecting it.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel.HomeLivingModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel.HomeLivingModel> create(
      MembersInjector<HomeDiscoverTabModel.HomeLivingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    return new HeaderHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

/*
 * Hands out HomeFollowingModel objects, one new object per get(), with no caching here. The outer
 * HomeDiscoverTabModel is a constructor argument, and the fields that holderMembersInjector fills
 * are set only after the constructor returns.
 */
package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * get() creates a HomeFollowingModel around the HomeDiscoverTabModel from homeDataProvider and
 * runs holderMembersInjector on it before returning.
 */
public final class FooterHolderMembersInjector
    implements Factory<HomeDiscoverTabModel.HomeFollowingModel> {
  private final MembersInjector<HomeDiscoverTabModel.HomeFollowingModel> holderMembersInjector;

  /**
   * Whether each holder model gets a new or a shared outer model depends on how this provider is
   * bound.
   */
  private final Provider<HomeDiscoverTabModel> homeDataProvider;

  public FooterHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel.HomeFollowingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel.HomeFollowingModel get() {
    // If homeDataProvider.get() throws, no HomeFollowingModel is built; if the member injector
    // throws, the exception propagates and the new object is never returned.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel.HomeFollowingModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel.HomeFollowingModel> create(
      MembersInjector<HomeDiscoverTabModel.HomeFollowingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel> homeDataProvider) {
    return new FooterHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

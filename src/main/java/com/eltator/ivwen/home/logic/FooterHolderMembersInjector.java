package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * get() creates a HomeFollowingModel around the HomeDiscoverTabModel2 from homeDataProvider and
 * runs holderMembersInjector on it before returning.
 */
public final class FooterHolderMembersInjector
    implements Factory<HomeDiscoverTabModel2.HomeFollowingModel> {
  private final MembersInjector<HomeDiscoverTabModel2.HomeFollowingModel> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel2> homeDataProvider;

  public FooterHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel2.HomeFollowingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    // These asserts are skipped when assertions are disabled, and a null then shows up at get().
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel2.HomeFollowingModel get() {
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel2.HomeFollowingModel(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel2.HomeFollowingModel> create(
      MembersInjector<HomeDiscoverTabModel2.HomeFollowingModel> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    return new FooterHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

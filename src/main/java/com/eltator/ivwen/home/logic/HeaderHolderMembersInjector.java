package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Produces HeaderHolder instances, each constructed with the HomeDiscoverTabModel2 from
 * homeDataProvider and then passed through holderMembersInjector.
 */
public final class HeaderHolderMembersInjector
    implements Factory<HomeDiscoverTabModel2.HeaderHolder> {
  private final MembersInjector<HomeDiscoverTabModel2.HeaderHolder> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel2> homeDataProvider;

  public HeaderHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel2.HeaderHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    // Checked only with assertions on. Otherwise nulls are stored and fail on the first get().
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel2.HeaderHolder get() {
    // Injection follows construction, so injected fields are unset inside the HeaderHolder
    // constructor.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel2.HeaderHolder(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel2.HeaderHolder> create(
      MembersInjector<HomeDiscoverTabModel2.HeaderHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    return new HeaderHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

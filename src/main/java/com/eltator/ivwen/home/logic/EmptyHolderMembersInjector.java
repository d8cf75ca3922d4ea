package com.eltator.ivwen.home.logic;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Each get() builds a new EmptyHolder from the provider's HomeDiscoverTabModel2 and member-injects
 * it.
 */
public final class EmptyHolderMembersInjector
    implements Factory<HomeDiscoverTabModel2.EmptyHolder> {
  private final MembersInjector<HomeDiscoverTabModel2.EmptyHolder> holderMembersInjector;

  private final Provider<HomeDiscoverTabModel2> homeDataProvider;

  public EmptyHolderMembersInjector(
      MembersInjector<HomeDiscoverTabModel2.EmptyHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    // Nulls are caught here only with assertions enabled. Otherwise get() fails later.
    assert holderMembersInjector != null;
    this.holderMembersInjector = holderMembersInjector;
    assert homeDataProvider != null;
    this.homeDataProvider = homeDataProvider;
  }

  @Override
  public HomeDiscoverTabModel2.EmptyHolder get() {
    // holderMembersInjector runs after the constructor, so constructor code cannot see injected
    // fields.
    return MembersInjectors.injectMembers(
        holderMembersInjector, new HomeDiscoverTabModel2.EmptyHolder(homeDataProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel2.EmptyHolder> create(
      MembersInjector<HomeDiscoverTabModel2.EmptyHolder> holderMembersInjector,
      Provider<HomeDiscoverTabModel2> homeDataProvider) {
    return new EmptyHolderMembersInjector(holderMembersInjector, homeDataProvider);
  }
}

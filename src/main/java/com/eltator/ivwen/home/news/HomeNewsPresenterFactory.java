/*
 * Builds HomeNewsModel instances for Dagger. get() takes a HomeDiscoverTabModel from its provider
 * and passes it to the HomeNewsModel constructor. It then runs the members injector on the new
 * object and returns it. create() is a static shortcut for the constructor.
 */
package com.eltator.ivwen.home.news;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HomeNewsPresenterFactory implements Factory<HomeNewsModel> {
  private final MembersInjector<HomeNewsModel> membersInjector;

  private final Provider<HomeDiscoverTabModel> logicProvider;

  public HomeNewsPresenterFactory(
      MembersInjector<HomeNewsModel> membersInjector,
      Provider<HomeDiscoverTabModel> logicProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public HomeNewsModel get() {
    // Constructor injection happens first and field injection second, so fields set by the members
    // injector are still unset while the HomeNewsModel constructor runs.
    return MembersInjectors.injectMembers(
        membersInjector, new HomeNewsModel(logicProvider.get()));
  }

  public static Factory<HomeNewsModel> create(
      MembersInjector<HomeNewsModel> membersInjector,
      Provider<HomeDiscoverTabModel> logicProvider) {
    return new HomeNewsPresenterFactory(membersInjector, logicProvider);
  }
}

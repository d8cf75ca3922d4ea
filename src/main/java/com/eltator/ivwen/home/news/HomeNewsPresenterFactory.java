package com.eltator.ivwen.home.news;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel2;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Each call creates a fresh presenter; nothing is cached here.
 */
public final class HomeNewsPresenterFactory implements Factory<HomeNewsPresenter> {
  private final MembersInjector<HomeNewsPresenter> membersInjector;

  private final Provider<HomeDiscoverTabModel2> logicProvider;

  @Override
  public HomeNewsPresenter b() {
    return get();
  }

  public HomeNewsPresenterFactory(
      MembersInjector<HomeNewsPresenter> membersInjector,
      Provider<HomeDiscoverTabModel2> logicProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public HomeNewsPresenter get() {
    // The constructor takes the logic model first, and member injection runs afterwards on the
    // built instance, so injected members are still unset inside the constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new HomeNewsPresenter(logicProvider.get()));
  }

  public static Factory<HomeNewsPresenter> create(
      MembersInjector<HomeNewsPresenter> membersInjector,
      Provider<HomeDiscoverTabModel2> logicProvider) {
    return new HomeNewsPresenterFactory(membersInjector, logicProvider);
  }
}

/*
 * Creates MineLikeModel objects in two phases: three providers feed the constructor, then
 * presenterMembersInjector fills the remaining fields. Nothing is cached, so every get() makes a
 * new MineLikeModel and calls all three providers again.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a MineLikeModel from three providers and then runs the member injector on it, so every
 * get() yields a fully injected instance.
 */
public final class HomePresenterFactory implements Factory<MineLikeModel> {
  /**
   * Runs only after construction, so the MineLikeModel constructor cannot depend on anything this
   * injector sets.
   */
  private final MembersInjector<MineLikeModel> presenterMembersInjector;

  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public HomePresenterFactory(
      MembersInjector<MineLikeModel> presenterMembersInjector,
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPAccountService> appConfigProvider) {
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public MineLikeModel get() {
    // The three arguments are evaluated left to right, so apiProvider is asked first and
    // appConfigProvider last, and their order must match MineLikeModel's constructor parameters.
    // If one throws, nothing is built and no member injection takes place.
    return MembersInjectors.injectMembers(
        presenterMembersInjector,
        new MineLikeModel(apiProvider.get(), cacheProvider.get(), appConfigProvider.get()));
  }

  public static Factory<MineLikeModel> create(
      MembersInjector<MineLikeModel> presenterMembersInjector,
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new HomePresenterFactory(
        presenterMembersInjector, apiProvider, cacheProvider, appConfigProvider);
  }
}

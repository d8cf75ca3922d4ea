/*
 * Builds HomeDiscoverTabModel objects, the type that the holder-model factories in this package
 * receive through their homeDataProvider. Six providers feed the constructor, and
 * dataMembersInjector then fills the model's injectable fields. Each get() creates a new model, so
 * whether holder factories share one depends on how their provider is bound.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.AppHelper;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Implements Factory. get() constructs a HomeDiscoverTabModel from six providers and then applies
 * dataMembersInjector to the new instance.
 */
public final class HomeDataMembersInjector implements Factory<HomeDiscoverTabModel> {
  /**
   * Runs on each new model only after its constructor has returned.
   */
  private final MembersInjector<HomeDiscoverTabModel> dataMembersInjector;

  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<ays> dataProvider;

  private final Provider<MPAccountService> appConfigProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<AppHelper> settingsProvider;

  public HomeDataMembersInjector(
      MembersInjector<HomeDiscoverTabModel> dataMembersInjector,
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<ays> dataProvider,
      Provider<MPAccountService> appConfigProvider,
      Provider<MPCache> userProvider,
      Provider<AppHelper> settingsProvider) {
    // Each field pairs with the constructor parameter in the same position; the asserts guard
    // against null only when assertions are enabled.
    assert dataMembersInjector != null;
    this.dataMembersInjector = dataMembersInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public HomeDiscoverTabModel get() {
    // Arguments are evaluated left to right, so the providers are called in the order api, cache,
    // data, appConfig, user, settings, matching HomeDiscoverTabModel's constructor. Here appConfig
    // comes before user, the reverse of the field order in the member injectors. If any provider
    // throws, no model is constructed and dataMembersInjector does not run.
    return MembersInjectors.injectMembers(
        dataMembersInjector,
        new HomeDiscoverTabModel(
            apiProvider.get(),
            cacheProvider.get(),
            dataProvider.get(),
            appConfigProvider.get(),
            userProvider.get(),
            settingsProvider.get()));
  }

  public static Factory<HomeDiscoverTabModel> create(
      MembersInjector<HomeDiscoverTabModel> dataMembersInjector,
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<ays> dataProvider,
      Provider<MPAccountService> appConfigProvider,
      Provider<MPCache> userProvider,
      Provider<AppHelper> settingsProvider) {
    return new HomeDataMembersInjector(
        dataMembersInjector,
        apiProvider,
        cacheProvider,
        dataProvider,
        appConfigProvider,
        userProvider,
        settingsProvider);
  }
}

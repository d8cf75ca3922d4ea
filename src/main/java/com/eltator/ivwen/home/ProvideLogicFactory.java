/*
 * Produces the ActionTrackingListener by calling module.provideHomePresenter with four
 * dependencies taken from their providers: the executors, the axz service, the cache and the
 * account service. A null from the module throws NullPointerException. Nothing is cached here.
 * DaggerHomeComponent memoizes the result, and DiscoverFragmentMembersInjector then places that
 * one listener into each DiscoverFragment.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.eltator.ivwen.home.logic.ActionTrackingListener;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLogicFactory implements Factory<ActionTrackingListener> {
  private final HomeDependencyModule module;

  private final Provider<ModelExecutors> appExecutorsProvider;

  private final Provider<axz> homeServiceProvider;

  private final Provider<MPCache> mpCacheProvider;

  private final Provider<MPAccountService> mpAccountServiceProvider;

  public ProvideLogicFactory(
      HomeDependencyModule module,
      Provider<ModelExecutors> appExecutorsProvider,
      Provider<axz> homeServiceProvider,
      Provider<MPCache> mpCacheProvider,
      Provider<MPAccountService> mpAccountServiceProvider) {
    // Each assert holds only with assertions enabled; otherwise a null provider is stored and
    // fails on the first get().
    assert module != null;
    this.module = module;
    assert appExecutorsProvider != null;
    this.appExecutorsProvider = appExecutorsProvider;
    assert homeServiceProvider != null;
    this.homeServiceProvider = homeServiceProvider;
    assert mpCacheProvider != null;
    this.mpCacheProvider = mpCacheProvider;
    assert mpAccountServiceProvider != null;
    this.mpAccountServiceProvider = mpAccountServiceProvider;
  }

  @Override
  public ActionTrackingListener get() {
    return provideActionTrackingListener();
  }

  /**
   * The four providers are read left to right before the module runs. The memoized executors and
   * axz service are created here if nothing has asked for them yet, while the cache provider asks
   * the AppComponent again on every call.
   */
  public ActionTrackingListener provideActionTrackingListener() {
    return Preconditions.checkNotNull(
        module.provideHomePresenter(
            appExecutorsProvider.get(),
            homeServiceProvider.get(),
            mpCacheProvider.get(),
            mpAccountServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The parameters have distinct generic types, so swapping mpCacheProvider and
   * mpAccountServiceProvider at a call site fails to compile rather than wiring the wrong object.
   */
  public static Factory<ActionTrackingListener> create(
      HomeDependencyModule module,
      Provider<ModelExecutors> appExecutorsProvider,
      Provider<axz> homeServiceProvider,
      Provider<MPCache> mpCacheProvider,
      Provider<MPAccountService> mpAccountServiceProvider) {
    return new ProvideLogicFactory(
        module, appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);
  }
}

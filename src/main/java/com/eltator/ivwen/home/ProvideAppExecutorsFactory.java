/*
 * Produces ModelExecutors by passing the application from its provider into the module's
 * provideAppContext, and throws NullPointerException if the module returns null. Nothing is cached
 * here; DaggerHomeComponent wraps this in DoubleCheck to keep one instance.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ModelExecutors;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppExecutorsFactory implements Factory<ModelExecutors> {
  private final HomeDependencyModule module;

  private final Provider<MPApplication> mpApplicationProvider;

  public ProvideAppExecutorsFactory(
      HomeDependencyModule module, Provider<MPApplication> mpApplicationProvider) {
    assert module != null;
    this.module = module;
    assert mpApplicationProvider != null;
    this.mpApplicationProvider = mpApplicationProvider;
  }

  @Override
  public ModelExecutors get() {
    return provideAppExecutors();
  }

  /**
   * The application provider is read on every call, so each call asks the AppComponent for the
   * application again.
   */
  public ModelExecutors provideAppExecutors() {
    return Preconditions.checkNotNull(
        module.provideAppContext(mpApplicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelExecutors> create(
      HomeDependencyModule module, Provider<MPApplication> mpApplicationProvider) {
    return new ProvideAppExecutorsFactory(module, mpApplicationProvider);
  }
}

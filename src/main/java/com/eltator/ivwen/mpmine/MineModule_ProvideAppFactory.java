/*
 * Dagger factory that turns the application from a Provider into the ModelExecutors built by
 * MineModule.provideAppExecutors, failing on a null result.
 */
package com.eltator.ivwen.mpmine;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ModelExecutors;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineModule_ProvideAppFactory implements Factory<ModelExecutors> {
  private final MineModule module;

  private final Provider<MPApplication> applicationProvider;

  public MineModule_ProvideAppFactory(
          MineModule module, Provider<MPApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ModelExecutors get() {
    // Each call pulls a fresh MPApplication and calls the module again; caching of the result,
    // when wanted, comes from the DoubleCheck wrapper the component puts around this factory.
    return Preconditions.checkNotNull(
            module.provideAppExecutors(applicationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelExecutors> create(
          MineModule module, Provider<MPApplication> applicationProvider) {
    return new MineModule_ProvideAppFactory(module, applicationProvider);
  }
}

/*
 * Adapts one MPLiveModule method to the Factory interface so the component can wrap it; get
 * delegates to provideAccountService, which first pulls the application and then calls the module
 * with it.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ModelExecutors;
import javax.inject.Provider;

/**
 * Builds ModelExecutors by passing the application from applicationProvider to
 * MPLiveModule.provideAccountService. Every b() calls the module again.
 */
public final class ProvideAccountServiceFactory implements dagger.internal.Factory<ModelExecutors> {
  private final MPLiveModule module;

  private final Provider<MPApplication> applicationProvider;

  public ProvideAccountServiceFactory(
      MPLiveModule module, Provider<MPApplication> applicationProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument fails on the
    // first get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ModelExecutors get() {
    return provideAccountService();
  }

  public ModelExecutors provideAccountService() {
    // A null return from the module throws NullPointerException with this message instead of
    // reaching callers.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideAccountService(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ModelExecutors> create(
      MPLiveModule module, Provider<MPApplication> applicationProvider) {
    return new ProvideAccountServiceFactory(module, applicationProvider);
  }
}

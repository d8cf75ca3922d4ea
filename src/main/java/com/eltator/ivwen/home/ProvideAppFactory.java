/*
 * Provides the account service straight from HomeDependencyModule.provideAccountService, with no
 * other input. Each get() calls the module again, and a null return throws NullPointerException.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.app.MPAccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppFactory implements Factory<MPAccountService> {
  private final HomeDependencyModule module;

  public ProvideAppFactory(HomeDependencyModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MPAccountService get() {
    return provideAccountService();
  }

  public MPAccountService provideAccountService() {
    return Preconditions.checkNotNull(
        module.provideAccountService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPAccountService> create(HomeDependencyModule module) {
    return new ProvideAppFactory(module);
  }
}

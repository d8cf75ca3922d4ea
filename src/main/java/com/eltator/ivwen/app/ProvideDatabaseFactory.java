/*
 * Supplies the MPStateService behind AppComponent.stateService(), calling
 * AppModule.provideLiveStateService on every get(); the component's DoubleCheck wrapper makes it a
 * single instance.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDatabaseFactory implements Factory<MPStateService> {

  private final AppModule module;

  public ProvideDatabaseFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MPStateService get() {
    return provideDatabase();
  }

  public MPStateService provideDatabase() {
    // A null service from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLiveStateService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPStateService> create(AppModule module) {
    return new ProvideDatabaseFactory(module);
  }
}

/*
 * Supplies a RestServiceCreator from AppModule.provideTestApi, taking no inputs.
 * DaggerAppComponent caches its result in a field separate from the one api() reads.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.RestServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStorageFactory
    implements Factory<RestServiceCreator>{

  private final AppModule module;

  public ProvideStorageFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RestServiceCreator get() {
    return provideStorage();
  }

  public RestServiceCreator provideStorage() {
    // If provideTestApi returns null, checkNotNull throws NullPointerException with the message
    // given here.
    return Preconditions.checkNotNull(
        module.provideTestApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestServiceCreator> create(AppModule module) {
    return new ProvideStorageFactory(module);
  }
}

/*
 * Supplies an MPAccountService by calling VideoModule.provideAccountService on each get(),
 * throwing NullPointerException if it returns null. The component wraps this factory in
 * DoubleCheck to share one instance.
 */
package com.eltator.ivwen.video;

import com.eltator.ivwen.app.MPAccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvidesFactory implements Factory<MPAccountService> {
  private final VideoModule module;

  public ModuleProvidesFactory(VideoModule module) {  assert module != null;
    this.module = module;  }

  @Override
  public MPAccountService get() {
    return Preconditions.checkNotNull(module.provideAccountService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPAccountService> create(VideoModule module) {
    return new ModuleProvidesFactory(module);
  }
}

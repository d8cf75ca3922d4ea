/*
 * Dagger factory that returns MineModule.provideAPIService() as an ayd and rejects a null result.
 */
package com.eltator.ivwen.mpmine;

import com.umeng.apm.monitor.ayd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineModule_ProvideCareerFactory implements Factory<ayd> {
  private final MineModule module;

  public MineModule_ProvideCareerFactory(MineModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ayd get() {
    // No caching here, so every get() calls the module again unless the caller wraps this factory,
    // as the component does with DoubleCheck.
    return Preconditions.checkNotNull(module.provideAPIService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayd> create(MineModule module) {
    return new MineModule_ProvideCareerFactory(module);
  }
}

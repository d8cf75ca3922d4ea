/*
 * Exposes ApiModule's provideRawHttpService, typed as FileDownloadService, as a Factory, which
 * AppComponent builds through create(). get() just calls provide().
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() or provide() call goes back to the module; no FileDownloadService is kept here.
 */
public final class ProvideRawHttpServiceFactory implements Factory<FileDownloadService> {
  private final ApiModule module;

  public ProvideRawHttpServiceFactory(ApiModule module) {
    // This is only enforced when assertions are enabled. Otherwise a null module surfaces as a
    // NullPointerException on the first provide().
    assert module != null;
    this.module = module;
  }

  @Override
  public FileDownloadService get() {
    return provide();
  }

  public FileDownloadService provide() {
    return Preconditions.checkNotNull(
        module.provideRawHttpService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileDownloadService> create(ApiModule module) {
    return new ProvideRawHttpServiceFactory(module);
  }
}

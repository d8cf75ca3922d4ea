package com.eltator.ivwen.app;

import com.umeng.apm.monitor.aqn;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Fills MPApplication's two logger fields from a single provider.
 */
public final class ApplicationMembersInjector implements MembersInjector<MPApplication> {

  private final boq<aqn> appLoggerProvider;

  public ApplicationMembersInjector(boq<aqn> appLoggerProvider) {
    assert appLoggerProvider != null;
    this.appLoggerProvider = appLoggerProvider;
  }

  public static MembersInjector<MPApplication> create(
      boq<aqn> appLoggerProvider) {
    return new ApplicationMembersInjector(appLoggerProvider);
  }

  @Override
  public void injectMembers(MPApplication instance) {
    // A null instance fails before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own provider call, so whether both hold one instance depends on the
    // provider passed in.
    instance.logger = appLoggerProvider.b();
    instance.secondaryLogger = appLoggerProvider.b();
  }
}

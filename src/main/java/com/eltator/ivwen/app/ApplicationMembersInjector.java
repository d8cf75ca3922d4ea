/*
 * Fills the logger fields of an MPApplication from a single Log provider; a component calls
 * injectMembers once the application object exists.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.Log;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class ApplicationMembersInjector implements MembersInjector<MPApplication> {

  private final Provider<Log> appLoggerProvider;

  public ApplicationMembersInjector(Provider<Log> appLoggerProvider) {
    assert appLoggerProvider != null;
    this.appLoggerProvider = appLoggerProvider;
  }

  public static MembersInjector<MPApplication> create(
      Provider<Log> appLoggerProvider) {
    return new ApplicationMembersInjector(appLoggerProvider);
  }

  @Override
  public void injectMembers(MPApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field makes its own get() call, so the two fields share one Log only if the provider
    // caches. DaggerAppComponent passes a DoubleCheck-wrapped provider, so there they hold the
    // same instance.
    instance.logger = appLoggerProvider.get();
    instance.secondaryLogger = appLoggerProvider.get();
  }
}

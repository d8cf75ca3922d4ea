/*
 * Builds the application's object graph from an AppModule and a NotificationModule and serves each
 * object through the AppComponent getters. The Builder refuses to build until both modules are
 * set. The private constructor then runs initialize once. initialize wraps every module factory in
 * DoubleCheck, so each getter builds its object on first use and returns that same instance
 * afterwards. Providers that feed other factories are assigned before the fields that take them.
 */
package com.eltator.ivwen.app;

import com.eltator.ivwen.notification.LocalNotificationService;
import com.eltator.ivwen.notification.NotificationModule;
import com.eltator.ivwen.notification.ProvideNotificationServiceFactory;
import com.umeng.apm.monitor.Log;
import com.umeng.apm.monitor.RestServiceCreator;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached Log from AppModule.provideLog. The members injector reads it, so both MPApplication
   * logger fields receive this one instance.
   */
  private Provider<Log> appContextProvider;
  private MembersInjector<MPApplication> applicationMembersInjector;
  private Provider<MPApplication> applicationProvider;
  /**
   * Cached Log from AppModule.provideApiLog. It is the argument provideApi receives when
   * storageProvider first builds.
   */
  private Provider<Log> appScopeProvider;
  /**
   * Backs api() with the RestServiceCreator built from provideApi and the appScopeProvider Log.
   */
  private Provider<RestServiceCreator> storageProvider;
  /**
   * Cached RestServiceCreator from AppModule.provideTestApi, held apart from the one api()
   * returns.
   */
  private Provider<RestServiceCreator> secondStorageProvider;
  private Provider<MPCache> analyticsProvider;
  private Provider<Preferences> preferencesProvider;
  private Provider<TickScheduler> accountProvider;
  private Provider<LocalNotificationService> notificationServiceProvider;
  private Provider<AppHelper> navigatorProvider;
  private Provider<MPStateService> databaseProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: appContextProvider must exist before the members injector is created from
   * it, and appScopeProvider before storageProvider is built on it. Reordering would hand a null
   * provider to those factories.
   */
  private void initialize(final Builder builder) {
    this.appContextProvider =
        dagger.internal.DoubleCheck.provider(ProvideAppScopeFactory.create(builder.appModule));
    this.applicationMembersInjector = ApplicationMembersInjector.create(appContextProvider);
    this.applicationProvider =
        dagger.internal.DoubleCheck.provider(ProvideApplicationFactory.create(builder.appModule));
    this.appScopeProvider =
        dagger.internal.DoubleCheck.provider(ProvideAppContextFactory.create(builder.appModule));
    this.storageProvider =
        dagger.internal.DoubleCheck.provider(
            ProvideStorageFromContextFactory.create(
                builder.appModule, appScopeProvider));
    this.secondStorageProvider =
        dagger.internal.DoubleCheck.provider(ProvideStorageFactory.create(builder.appModule));
    this.analyticsProvider =
        dagger.internal.DoubleCheck.provider(
            ProvideAnalyticsFactory.create(builder.appModule));
    this.preferencesProvider =
        dagger.internal.DoubleCheck.provider(
            ProvidePreferencesFactory.create(builder.appModule));
    this.accountProvider =
        dagger.internal.DoubleCheck.provider(ProvideAccountFactory.create(builder.appModule));
    this.notificationServiceProvider =
        dagger.internal.DoubleCheck.provider(ProvideNotificationServiceFactory.create(builder.notificationModule));
    this.navigatorProvider =
        dagger.internal.DoubleCheck.provider(
            ProvideNavigatorFactory.create(builder.appModule));
    this.databaseProvider =
        dagger.internal.DoubleCheck.provider(ProvideDatabaseFactory.create(builder.appModule));
  }

  /**
   * Sets the application's logger fields, ignoring whatever instance application() would return. A
   * null argument throws NullPointerException inside the injector.
   */
  @Override
  public void inject(MPApplication application) {
    applicationMembersInjector.injectMembers(application);
  }

  @Override
  public MPApplication application() {
    return applicationProvider.get();
  }

  @Override
  public RestServiceCreator api() {
    return storageProvider.get();
  }

  @Override
  public MPCache cache() {
    return analyticsProvider.get();
  }

  @Override
  public Preferences preferences() {
    return preferencesProvider.get();
  }

  @Override
  public TickScheduler tickScheduler() {
    return accountProvider.get();
  }

  @Override
  public LocalNotificationService localNotificationService() {
    return notificationServiceProvider.get();
  }

  @Override
  public AppHelper appHelper() {
    return navigatorProvider.get();
  }

  @Override
  public MPStateService stateService() {
    return databaseProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;
    private NotificationModule notificationModule;

    private Builder() {}

    /**
     * Both modules are mandatory. A missing one throws IllegalStateException naming that module's
     * class, and appModule is checked first.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (notificationModule == null) {
        throw new IllegalStateException(
            NotificationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws NullPointerException here, at the setter, rather than later at
      // build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder notificationModule(NotificationModule notificationModule) {
      this.notificationModule = Preconditions.checkNotNull(notificationModule);
      return this;
    }
  }
}

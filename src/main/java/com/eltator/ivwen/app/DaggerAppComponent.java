package com.eltator.ivwen.app;

import com.eltator.ivwen.notification.LocalNotificationService;
import com.eltator.ivwen.notification.NotificationModule;
import com.eltator.ivwen.notification.ProvideNotificationServiceFactory;
import com.umeng.apm.monitor.aqn;
import com.umeng.apm.monitor.axd;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

/**
 * Wires each AppModule and NotificationModule method into a provider that the accessors below read
 * on every call.
 */
public final class DaggerAppComponent implements AppComponent {
  private boq<aqn> appContextProvider;
  private MembersInjector<MPApplication> applicationMembersInjector;
  private boq<MPApplication> applicationProvider;
  private boq<aqn> appScopeProvider;
  private boq<axd> storageProvider;
  private boq<axd> secondStorageProvider;
  private boq<MPCache> analyticsProvider;
  private boq<Preferences> preferencesProvider;
  private boq<TickScheduler> accountProvider;
  private boq<LocalNotificationService> notificationServiceProvider;
  private boq<AppHelper> navigatorProvider;
  private boq<MPStateService> databaseProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: appContextProvider must be set before the members injector, and
   * appScopeProvider before storageProvider, because each is passed in by reference and would
   * otherwise still be null.
   */
  private void initialize(final Builder builder) {
    // Despite its name, this comes from provideLog and supplies the logger fields injected into
    // MPApplication.
    this.appContextProvider =
        dagger.internal.a_2.a(ProvideAppScopeFactory.create(builder.appModule));
    this.applicationMembersInjector = ApplicationMembersInjector.create(appContextProvider);
    this.applicationProvider =
        dagger.internal.a_2.a(ProvideApplicationFactory.create(builder.appModule));
    // Comes from provideApiLog and serves as the input for storageProvider.
    this.appScopeProvider =
        dagger.internal.a_2.a(ProvideAppContextFactory.create(builder.appModule));
    this.storageProvider =
        dagger.internal.a_2.a(
            ProvideStorageFromContextFactory.create(
                builder.appModule, appScopeProvider));
    this.secondStorageProvider =
        dagger.internal.a_2.a(ProvideStorageFactory.create(builder.appModule));
    this.analyticsProvider =
        dagger.internal.a_2.a(
            ProvideAnalyticsFactory.create(builder.appModule));
    this.preferencesProvider =
        dagger.internal.a_2.a(
            ProvidePreferencesFactory.create(builder.appModule));
    this.accountProvider =
        dagger.internal.a_2.a(ProvideAccountFactory.create(builder.appModule));
    this.notificationServiceProvider =
        dagger.internal.a_2.a(ProvideNotificationServiceFactory.create(builder.notificationModule));
    this.navigatorProvider =
        dagger.internal.a_2.a(
            ProvideNavigatorFactory.create(builder.appModule));
    this.databaseProvider =
        dagger.internal.a_2.a(ProvideDatabaseFactory.create(builder.appModule));
  }

  @Override
  public void inject(MPApplication application) {
    // Sets only MPApplication's logger fields.
    applicationMembersInjector.injectMembers(application);
  }

  @Override
  public MPApplication application() {
    return applicationProvider.b();
  }

  @Override
  public axd api() {
    return storageProvider.b();
  }

  @Override
  public MPCache cache() {
    return analyticsProvider.b();
  }

  @Override
  public Preferences preferences() {
    return preferencesProvider.b();
  }

  @Override
  public TickScheduler tickScheduler() {
    return accountProvider.b();
  }

  @Override
  public LocalNotificationService localNotificationService() {
    return notificationServiceProvider.b();
  }

  @Override
  public AppHelper appHelper() {
    return navigatorProvider.b();
  }

  @Override
  public MPStateService stateService() {
    return databaseProvider.b();
  }

  public static final class Builder {
    private AppModule appModule;
    private NotificationModule notificationModule;

    private Builder() {}

    /**
     * Both modules are required; a missing one fails here with IllegalStateException naming its
     * class, not on first use.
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
      // A null module throws NullPointerException at once rather than at build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder notificationModule(NotificationModule notificationModule) {
      this.notificationModule = Preconditions.checkNotNull(notificationModule);
      return this;
    }
  }
}

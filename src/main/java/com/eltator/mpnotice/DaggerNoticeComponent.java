/*
 * Builds the notice screen's object graph by hand-wiring Dagger providers: values from the network
 * component pass through NoticeModule methods, are cached per component, and feed, with the app
 * component's cache, the factories for NoticeMainModel and NoticeActivityModel. Builder gathers
 * the two parent components, build() calls the private constructor, and initialize() creates every
 * provider in dependency order. Each inject() call then hands the instance to its members
 * injector, which fills it from these providers.
 */
package com.eltator.mpnotice;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.MPCache;
import com.eltator.mpnotice.ui.NoticeActivity;
import com.eltator.mpnotice.ui.NoticeActivityMembersInjector;
import com.eltator.mpnotice.ui.NoticeActivityModel;
import com.eltator.mpnotice.ui.NoticeModelFactory;
import com.eltator.mpnotice.ui.NoticeHomeFragment;
import com.eltator.mpnotice.ui.NoticeHomeFragmentMembersInjector;
import com.eltator.mpnotice.ui.NoticeMainModelFactory;
import com.eltator.mpnotice.ui.NoticeMainModel;
import com.umeng.apm.monitor.AppConfig;
import com.umeng.apm.monitor.NetServiceComponent;
import com.umeng.apm.monitor.WorksCommentApi;
import com.umeng.apm.monitor.ayl;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * Wires NoticeHomeFragment and NoticeActivity; obtain it through builder(), which requires an
 * AppComponent and a NetServiceComponent.
 */
public final class DaggerNoticeComponent implements NoticeComponent {
  private Provider<ayl> apiProvider;

  private Provider<ayl> repositoryProvider;

  private Provider<AppConfig> userInfoProvider;

  private Provider<MPCache> accountInfoProvider;

  /**
   * Scoped via DoubleCheck, so the fragment and the activity model receive the same
   * NoticeMainModel instance within one component.
   */
  private Provider<NoticeMainModel> noticeHomePresenterProvider;

  private MembersInjector<NoticeHomeFragment> homeFragmentMembersInjector;

  private Provider<WorksCommentApi> serviceProvider;

  private Provider<WorksCommentApi> serviceFactoryProvider;

  private Provider<ShortVideoService> clientProvider;

  private Provider<ShortVideoService> clientFactoryProvider;

  /**
   * Not wrapped in DoubleCheck, so every NoticeActivity injection gets a new NoticeActivityModel.
   */
  private Provider<NoticeActivityModel> activityPresenterProvider;

  private MembersInjector<NoticeActivity> activityMembersInjector;

  private DaggerNoticeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory keeps the provider fields passed to it at creation, so moving,
   * say, the noticeHomePresenterProvider assignment above repositoryProvider would hand
   * NoticeMainModelFactory a null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Keeps the network component and calls its a() on every get(), throwing NullPointerException
    // if that returns null.
    this.apiProvider =
        new Factory<ayl>() {
          private final NetServiceComponent umzidComponent = builder.umzidComponent;

          @Override
          public ayl get() {
            return Preconditions.checkNotNull(
                umzidComponent.a(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck makes this lazy and cached: the first get() runs the module's transform once,
    // and later calls reuse that result for this component.
    this.repositoryProvider =
        DoubleCheck.provider(ProvideNoticeApiFactory.create(builder.noticeModule, apiProvider));

    // The app component gives no app config; the notice models read none (the tab's own model is made without one).
    this.userInfoProvider = () -> null;

    // Reads the app component's cache on each get(); a null return fails with NullPointerException
    // instead of reaching the models.
    this.accountInfoProvider =
        new Factory<MPCache>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public MPCache get() {
            return Preconditions.checkNotNull(
                appComponent.cache(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // The noOp injector means nothing is injected after construction; the inputs are the
    // repository, the always-null config and the cache.
    this.noticeHomePresenterProvider =
        DoubleCheck.provider(
            NoticeMainModelFactory.create(
                MembersInjectors.<NoticeMainModel>noOp(),
                repositoryProvider,
                userInfoProvider,
                accountInfoProvider));

    this.homeFragmentMembersInjector =
        NoticeHomeFragmentMembersInjector.create(noticeHomePresenterProvider);

    // Same pattern as apiProvider, but reading the component's e().
    this.serviceProvider =
        new Factory<WorksCommentApi>() {
          private final NetServiceComponent umzidComponent = builder.umzidComponent;

          @Override
          public WorksCommentApi get() {
            return Preconditions.checkNotNull(
                umzidComponent.e(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Cached per component, like repositoryProvider.
    this.serviceFactoryProvider =
            DoubleCheck.provider(ProvideNoticeServiceFactory.create(builder.noticeModule, serviceProvider));

    // Same pattern again, reading the component's g().
    this.clientProvider =
            new Factory<ShortVideoService>() {
              private final NetServiceComponent umzidComponent = builder.umzidComponent;

              @Override
              public ShortVideoService get() {
                return Preconditions.checkNotNull(
                        umzidComponent.g(),
                        "Cannot return null from a non-@Nullable component method");
              }
            };

    this.clientFactoryProvider =
            DoubleCheck.provider(ProvideNoticeClientFactory.create(builder.noticeModule, clientProvider));

    // Gets the same cached home-model provider the fragment uses, plus the three module-processed
    // network values and the cache.
    this.activityPresenterProvider =
            NoticeModelFactory.create(
                    MembersInjectors.<NoticeActivityModel>noOp(),
                    repositoryProvider,
                    serviceFactoryProvider,
                    clientFactoryProvider,
                    noticeHomePresenterProvider,
                    accountInfoProvider);

    this.activityMembersInjector =
        NoticeActivityMembersInjector.create(activityPresenterProvider);
  }

  @Override
  public void inject(NoticeHomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  @Override
  public void inject(NoticeActivity noticeActivity) {
    activityMembersInjector.injectMembers(noticeActivity);
  }

  /**
   * Setters reject null at once with NullPointerException; a part never set is only reported by
   * build().
   */
  public static final class Builder {
    private NoticeModule noticeModule;

    private AppComponent appComponent;

    private NetServiceComponent umzidComponent;

    private Builder() {}

    public NoticeComponent build() {
      // The module is optional: a default NoticeModule is created when none was given.
      if (noticeModule == null) {
        this.noticeModule = new NoticeModule();
      }
      // Both parent components are required; for example, builder().appComponent(app).build()
      // throws IllegalStateException naming NetServiceComponent.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (umzidComponent == null) {
        throw new IllegalStateException(NetServiceComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNoticeComponent(this);
    }

    public Builder noticeModule(NoticeModule noticeModule) {
      this.noticeModule = Preconditions.checkNotNull(noticeModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Sets the NetServiceComponent read by the three network factories; build() fails without it.
     */
    public Builder apiComponent(NetServiceComponent umzidComponent) {
      this.umzidComponent = Preconditions.checkNotNull(umzidComponent);
      return this;
    }
  }
}

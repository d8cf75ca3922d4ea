/*
 * Builds the object graph for the home screens and hands it out through inject overloads. A
 * Builder collects a HomeDependencyModule and an AppComponent, and the private constructor wires
 * every provider and members injector once in initialize, in dependency order, so later inject
 * calls only read prepared fields. Objects taken from the AppComponent are fetched again on every
 * request. The module-built services and the shared models are wrapped in DoubleCheck, so each
 * exists once per component instance. discover() opens a nested component whose tab models are
 * built from this component's HomeDiscoverTabModel provider.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.AppHelper;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.MPCache;
import com.eltator.ivwen.home.collection.adjust.CollectionAdjustJobsActivity;
import com.eltator.ivwen.home.collection.adjust.CollectionAdjustJobsModel;
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerActivity;
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerModel;
import com.eltator.ivwen.home.logic.ActionTrackingListener;
import com.eltator.ivwen.home.logic.ArticleListFragmentMembersInjector;
import com.eltator.ivwen.home.logic.CollectionManagerModel;
import com.eltator.ivwen.home.logic.CollectionManagerModelMembersInjector;
import com.eltator.ivwen.home.logic.EmptyHolderMembersInjector;
import com.eltator.ivwen.home.logic.FeedModel;
import com.eltator.ivwen.home.logic.FollowingPresenter;
import com.eltator.ivwen.home.logic.FooterHolderMembersInjector;
import com.eltator.ivwen.home.logic.HeaderHolderMembersInjector;
import com.eltator.ivwen.home.logic.HomeActivity;
import com.eltator.ivwen.home.logic.HomeActivityMembersInjector;
import com.eltator.ivwen.home.logic.HomeAdapterMembersInjector;
import com.eltator.ivwen.home.logic.HomeBestViewModel;
import com.eltator.ivwen.home.logic.HomeDataMembersInjector;
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import com.eltator.ivwen.home.logic.HomeDiscoverTabModelMembersInjector;
import com.eltator.ivwen.home.logic.HomeFollowingModel;
import com.eltator.ivwen.home.logic.HomeFollowingModelMembersInjector;
import com.eltator.ivwen.home.logic.HomeHotModel;
import com.eltator.ivwen.home.logic.HomeMainModel;
import com.eltator.ivwen.home.logic.HomeNearModel;
import com.eltator.ivwen.home.logic.HomeShortContentModel;
import com.eltator.ivwen.home.logic.HomeTalkModel;
import com.eltator.ivwen.home.logic.ReadRecordModel;
import com.eltator.ivwen.home.logic.HomeItemHolderMembersInjector;
import com.eltator.ivwen.home.logic.HomeListFragmentMembersInjector;
import com.eltator.ivwen.home.logic.HomePhotoGraphyModel;
import com.eltator.ivwen.home.logic.HomePhotographyModelMembersInjector;
import com.eltator.ivwen.home.logic.MineLikeModel;
import com.eltator.ivwen.home.logic.HomePresenterFactory;
import com.eltator.ivwen.home.logic.HomeSelectedModel;
import com.eltator.ivwen.home.logic.HomeSelectedModelMembersInjector;
import com.eltator.ivwen.home.logic.HomeVideoModel;
import com.eltator.ivwen.home.logic.HomeVideoModelMembersInjector;
import com.eltator.ivwen.home.logic.HomeVideoPlayModel;
import com.eltator.ivwen.home.logic.HomeVideoPlayModelMembersInjector;
import com.eltator.ivwen.home.logic.HotFeedViewModel;
import com.eltator.ivwen.home.logic.HotFeedViewModelMembersInjector;
import com.eltator.ivwen.home.logic.HotModel;
import com.eltator.ivwen.home.logic.MineCourseModel;
import com.eltator.ivwen.home.logic.MineCourseModelFactory;
import com.eltator.ivwen.home.logic.MineFollowingModel;
import com.eltator.ivwen.home.logic.MineFollowingModelFactory;
import com.eltator.ivwen.home.logic.MineFragmentMembersInjector;
import com.eltator.ivwen.home.logic.ProfileInjectionTarget;
import com.eltator.ivwen.home.logic.ProfileListPresenter;
import com.eltator.ivwen.home.logic.ProfileListPresenterMembersInjector;
import com.eltator.ivwen.home.logic.RetryHolderMembersInjector;
import com.eltator.ivwen.home.logic.SelectedModel;
import com.eltator.ivwen.home.logic.SettingsFragmentMembersInjector;
import com.eltator.ivwen.home.logic.SplashActivityMembersInjector;
import com.eltator.ivwen.home.news.HomeNewsFragment;
import com.eltator.ivwen.home.news.HomeNewsFragmentMembersInjector;
import com.eltator.ivwen.home.news.HomeNewsModel;
import com.eltator.ivwen.home.news.HomeNewsPresenterFactory;
import com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity;
import com.eltator.ivwen.home.shortcontent.ShortContentSecondModel;
import com.eltator.ivwen.home.ui.HomeBestController;
import com.eltator.ivwen.home.ui.PresenterMembersInjector;
import com.eltator.ivwen.home.videochannel.VideoChannelFragment;
import com.eltator.ivwen.home.videochannel.VideoChannelFragment_MembersInjector;
import com.eltator.ivwen.home.videochannel.VideoChannelModel;
import com.eltator.ivwen.home.videochannel.VideoChannelPresenterFactory;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.ayc;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

// 首页模块的Dagger组件，负责创建各Provider和MembersInjector
public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Members injectors fill fields of objects created elsewhere when the matching inject overload
   * runs. Each field below, injector or provider, is assigned exactly once in initialize and is
   * never reassigned.
   */
  private MembersInjector<ProfileInjectionTarget> profileInjectionTargetInjector;

  private MembersInjector<HotFeedViewModel> hotFeedViewModelInjector;

  private MembersInjector<HomePhotoGraphyModel> homePhotographyModelInjector;

  private MembersInjector<ProfileListPresenter> profileListPresenterInjector;

  private MembersInjector<HomeSelectedModel> homeSelectedModelInjector;

  private MembersInjector<SelectedModel> selectedModelInjector;

  private MembersInjector<HomeFollowingModel> homeFollowingModelInjector;

  private MembersInjector<HomeDiscoverTabModel> homeDiscoverTabModelInjector;

  private MembersInjector<HomeBestViewModel> homeBestViewModelInjector;

  private MembersInjector<FollowingPresenter> followingPresenterInjector;

  /**
   * Filled by an anonymous Factory that reads the AppComponent on each get() and caches nothing.
   */
  private Provider<MPApplication> mpApplicationProvider;

  private Provider<ModelExecutors> appExecutorsProvider;

  private Provider<RestServiceCreator> apiClientProvider;

  /**
   * Built by the module from the RestServiceCreator and wrapped in DoubleCheck. The first get()
   * creates it, and every later get() on this component returns that same object.
   */
  private Provider<axz> homeServiceProvider;

  /**
   * Same once-per-component caching as homeServiceProvider, but built by the module's
   * provideUserService.
   */
  private Provider<ays> giftServiceProvider;

  private Provider<MPAccountService> mpAccountServiceProvider;

  private Provider<MPCache> mpCacheProvider;

  private Provider<AppHelper> appHelperProvider;

  /**
   * The one HomeDiscoverTabModel of this component. DiscoverFragment receives the memoized
   * instance, and every tab-model provider in DiscoverComponentImpl is built from this same
   * provider.
   */
  private Provider<HomeDiscoverTabModel> homeDiscoverTabModel2Provider;

  /**
   * Memoized listener built from the executors, the axz service, the cache and the account
   * service, in that order.
   */
  private Provider<ActionTrackingListener> actionTrackingListenerProvider;

  private MembersInjector<DiscoverFragment> discoverFragmentInjector;

  /**
   * MineCourseFragmentMembersInjector sets model from this provider. Because it is memoized, every
   * MineCourseFragment injected by one component gets the same MineCourseModel.
   */
  private Provider<MineCourseModel> mineCourseModelProvider;

  private MembersInjector<MineCourseFragment> mineCourseFragmentInjector;

  private Provider<MineFollowingModel> mineFollowingModelProvider;

  private MembersInjector<MineFollowingFragment> mineFollowingFragmentInjector;

  /**
   * Holds the MineLikeModel provider that is passed to mineLikeFragmentInjector; memoized like the
   * other model providers.
   */
  private Provider<MineLikeModel> homePresenterProvider;

  private MembersInjector<MineLikeFragment> mineLikeFragmentInjector;

  private MembersInjector<FeedModel> feedModelInjector;

  private MembersInjector<HotModel> hotModelInjector;

  /**
   * Used only by collectionManagerModelInjector.
   */
  private Provider<ayc> locationServiceProvider;

  private MembersInjector<CollectionManagerModel> collectionManagerModelInjector;

  /**
   * ShortVideoService provider, used only by the two video model injectors.
   */
  private Provider<ShortVideoService> mpPraiseService2Provider;

  private MembersInjector<HomeVideoModel> homeVideoModelInjector;

  private MembersInjector<HomeVideoPlayModel> homeVideoPlayModelInjector;

  private MembersInjector<HomeActivity> homeActivityInjector;

  /**
   * Reached only through Builder.build, which has already rejected a missing module or
   * AppComponent. The assert is checked only when the JVM runs with assertions enabled.
   */
  private DaggerHomeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Callers set both homeDependencyModule and appComponent on the returned builder and then call
   * build(); skipping either makes build() throw.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. create() captures a field's current value, so each provider is assigned
   * before any later line passes it on. Moving homeServiceProvider above apiClientProvider, for
   * example, would hand its factory null. That null is rejected only when assertions are on;
   * otherwise it fails with NullPointerException at the first get(). builder is final so the
   * anonymous factories can read builder.appComponent.
   */
  private void initialize(final Builder builder) {

    this.mpApplicationProvider = new Factory<MPApplication>() {
      // Copied from the builder when this factory is created, so a later appComponent(...) call on
      // a reused builder does not reach this component.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public MPApplication get() {
        return provideApplication();
      }

      public MPApplication provideApplication() {
        // Each get() calls appComponent.application() again. A null result throws
        // NullPointerException with this message instead of being handed on.
        return Preconditions.checkNotNull(appComponent.application(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // ModelExecutors comes from module.provideAppContext with the application. DoubleCheck makes
    // it a single instance per component, shared by every model and injector below that takes
    // appExecutorsProvider.
    this.appExecutorsProvider =
        DoubleCheck.provider(
            ProvideAppExecutorsFactory.create(
                builder.homeDependencyModule, mpApplicationProvider));

    // Like mpApplicationProvider, this reads appComponent.api() on every get(). The services built
    // from it are cached by their own DoubleCheck wrappers, so api() is asked once per service,
    // when that service is first created.
    this.apiClientProvider = new Factory<RestServiceCreator>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RestServiceCreator get() {
        return provideApiClient();
      }

      public RestServiceCreator provideApiClient() {
        return Preconditions.checkNotNull(appComponent.api(), "Cannot return null from a non-@Nullable component method");
      }

    };

    // The axz, ays, ayc and ShortVideoService providers all start from apiClientProvider but call
    // different module methods. Each is created on first use only.
    this.homeServiceProvider =
        DoubleCheck.provider(
            ProvideHomeServiceFactory.create(
                builder.homeDependencyModule, apiClientProvider));

    this.giftServiceProvider =
        DoubleCheck.provider(
            ProvideGiftServiceFactory.create(
                builder.homeDependencyModule, apiClientProvider));

    // The module builds the account service with no inputs; DoubleCheck keeps one per component.
    this.mpAccountServiceProvider = DoubleCheck.provider(ProvideAppFactory.create(builder.homeDependencyModule));

    // A null from appComponent.cache() throws NullPointerException rather than being injected.
    this.mpCacheProvider = new Factory<MPCache>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public MPCache get() {
        return provideMPCache();
      }

      public MPCache provideMPCache() {
        return Preconditions.checkNotNull(appComponent.cache(), "Cannot return null from a non-@Nullable component method");
      }

    };

    // Same uncached, null-checked pass-through as the other AppComponent factories, here for
    // appHelper().
    this.appHelperProvider = new Factory<AppHelper>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public AppHelper get() {
        return provideAppHelper();
      }

      public AppHelper provideAppHelper() {
        return Preconditions.checkNotNull(appComponent.appHelper(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // HomeDataMembersInjector.create is used here as a provider source. Its first argument is
    // MembersInjectors.noOp(), which injects nothing, and the six providers follow. Wrapping the
    // result in DoubleCheck keeps one HomeDiscoverTabModel per component, which DiscoverFragment
    // and all discover tabs then share.
    this.homeDiscoverTabModel2Provider =
        DoubleCheck.provider(
            HomeDataMembersInjector.create(
                MembersInjectors.noOp(),
                appExecutorsProvider,
                homeServiceProvider,
                giftServiceProvider,
                mpAccountServiceProvider,
                mpCacheProvider,
                appHelperProvider));

    // Built by ProvideLogicFactory. Memoizing it means DiscoverFragment instances injected by this
    // component all receive one listener.
    this.actionTrackingListenerProvider =
        DoubleCheck.provider(
            ProvideLogicFactory.create(
                builder.homeDependencyModule,
                appExecutorsProvider,
                homeServiceProvider,
                mpCacheProvider,
                mpAccountServiceProvider));

    // DiscoverFragment gets both the shared tab model and the shared tracking listener at each
    // injectMembers call.
    this.discoverFragmentInjector =
        DiscoverFragmentMembersInjector.create(homeDiscoverTabModel2Provider, actionTrackingListenerProvider);

    // Same shape as the other model providers: a noOp first argument, then the executors, axz
    // service and account service, memoized per component.
    this.mineCourseModelProvider =
        DoubleCheck.provider(
            MineCourseModelFactory.create(
                MembersInjectors.noOp(),
                appExecutorsProvider,
                homeServiceProvider,
                mpAccountServiceProvider));

    // The only input is the memoized MineCourseModel provider above.
    this.mineCourseFragmentInjector =
        MineCourseFragmentMembersInjector.create(mineCourseModelProvider);

    // Same pattern as mineCourseModelProvider, producing MineFollowingModel.
    this.mineFollowingModelProvider =
        DoubleCheck.provider(
            MineFollowingModelFactory.create(
                MembersInjectors.noOp(),
                appExecutorsProvider,
                homeServiceProvider,
                mpAccountServiceProvider));

    this.mineFollowingFragmentInjector =
        MineFollowingFragmentMembersInjector.create(mineFollowingModelProvider);

    // Same pattern again, producing the MineLikeModel.
    this.homePresenterProvider =
        DoubleCheck.provider(
            HomePresenterFactory.create(
                MembersInjectors.noOp(), appExecutorsProvider, homeServiceProvider, mpAccountServiceProvider));

    this.mineLikeFragmentInjector =
        MineLikeFragmentMembersInjector.create(homePresenterProvider);

    // From here the injectors are not wrapped in DoubleCheck. They hold providers rather than
    // values, so the services they hand out are whatever the memoized providers return at
    // injection time.
    this.feedModelInjector =
        ArticleListFragmentMembersInjector.create(
            appExecutorsProvider, homeServiceProvider, giftServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    // HotModel is injected with the axz service alone.
    this.hotModelInjector = SplashActivityMembersInjector.create(homeServiceProvider);

    // The location service is created from the same RestServiceCreator and memoized.
    this.locationServiceProvider =
        DoubleCheck.provider(
            ProvideLocationServiceFactory.create(
                builder.homeDependencyModule, apiClientProvider));

    // The only injector that takes locationServiceProvider.
    this.collectionManagerModelInjector =
        CollectionManagerModelMembersInjector.create(
            appExecutorsProvider, homeServiceProvider, locationServiceProvider, mpCacheProvider);

    // Built by module.provideVideoService and memoized, so HomeVideoModel and HomeVideoPlayModel
    // share one ShortVideoService.
    this.mpPraiseService2Provider =
        DoubleCheck.provider(
            ProvideMPPraiseService2Factory.create(
                builder.homeDependencyModule, apiClientProvider));

    // Argument order is service, executors, cache, unlike the four-provider injectors below.
    this.homeVideoModelInjector =
        HomeVideoModelMembersInjector.create(mpPraiseService2Provider, appExecutorsProvider, mpCacheProvider);

    this.homeVideoPlayModelInjector =
        HomeVideoPlayModelMembersInjector.create(
            mpPraiseService2Provider, appExecutorsProvider, mpCacheProvider);

    // HomeActivity receives only the executors.
    this.homeActivityInjector = HomeActivityMembersInjector.create(appExecutorsProvider);

    // All ten injectors from here on take the same four providers in the same order: executors,
    // axz service, cache, account service.
    this.profileInjectionTargetInjector =
        SettingsFragmentMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.hotFeedViewModelInjector =
        HotFeedViewModelMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.homePhotographyModelInjector =
        HomePhotographyModelMembersInjector.create(
            appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.profileListPresenterInjector =
        ProfileListPresenterMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.homeSelectedModelInjector =
        HomeSelectedModelMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.selectedModelInjector =
        HomeListFragmentMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.homeFollowingModelInjector =
        HomeFollowingModelMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.homeDiscoverTabModelInjector =
        HomeDiscoverTabModelMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.homeBestViewModelInjector =
        MineFragmentMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);

    this.followingPresenterInjector =
        HomeAdapterMembersInjector.create(appExecutorsProvider, homeServiceProvider, mpCacheProvider, mpAccountServiceProvider);
  }

  /**
   * Each inject overload forwards to its prepared injector. Java picks the overload by the
   * argument's static type, so a subclass passed through a parent-typed reference uses the
   * parent's injector.
   */
  @Override
  public void inject(DiscoverFragment discoverFragment) {
    discoverFragmentInjector.injectMembers(discoverFragment);
  }

  @Override
  public void inject(MineCourseFragment mineCourseFragment) {
    mineCourseFragmentInjector.injectMembers(mineCourseFragment);
  }

  @Override
  public void inject(MineFollowingFragment mineFollowingFragment) {
    mineFollowingFragmentInjector.injectMembers(mineFollowingFragment);
  }

  @Override
  public void inject(MineLikeFragment mineLikeFragment) {
    mineLikeFragmentInjector.injectMembers(mineLikeFragment);
  }

  /**
   * MineFavFragment and the other noOp targets receive no fields from this component, so the call
   * leaves the instance as it was.
   */
  @Override
  public void inject(MineFavFragment mineFavFragment) {
    MembersInjectors.noOp().injectMembers(mineFavFragment);
  }

  /**
   * FeedModel gets the executors, axz and ays services, cache and account service.
   */
  @Override
  public void inject(FeedModel feedModel) {
    feedModelInjector.injectMembers(feedModel);
  }

  @Override
  public void inject(HotModel hotModel) {
    hotModelInjector.injectMembers(hotModel);
  }

  @Override
  public void inject(CollectionManagerModel collectionManagerModel) {
    collectionManagerModelInjector.injectMembers(collectionManagerModel);
  }

  @Override
  public void inject(HomeVideoModel homeVideoModel) {
    homeVideoModelInjector.injectMembers(homeVideoModel);
  }

  @Override
  public void inject(HomeVideoPlayModel homeVideoPlayModel) {
    homeVideoPlayModelInjector.injectMembers(homeVideoPlayModel);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    homeActivityInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(ProfileInjectionTarget profileInjectionTarget) {
    profileInjectionTargetInjector.injectMembers(profileInjectionTarget);
  }

  @Override
  public void inject(HotFeedViewModel hotFeedViewModel) {
    hotFeedViewModelInjector.injectMembers(hotFeedViewModel);
  }

  @Override
  public void inject(HomePhotoGraphyModel homePhotographyModel) {
    homePhotographyModelInjector.injectMembers(homePhotographyModel);
  }

  @Override
  public void inject(ProfileListPresenter profileListPresenter) {
    profileListPresenterInjector.injectMembers(profileListPresenter);
  }

  @Override
  public void inject(HomeSelectedModel homeSelectedModel) {
    homeSelectedModelInjector.injectMembers(homeSelectedModel);
  }

  @Override
  public void inject(SelectedModel selectedModel) {
    selectedModelInjector.injectMembers(selectedModel);
  }

  @Override
  public void inject(HomeFollowingModel homeFollowingModel) {
    homeFollowingModelInjector.injectMembers(homeFollowingModel);
  }

  @Override
  public void inject(HomeDiscoverTabModel homeDiscoverTabModel) {
    homeDiscoverTabModelInjector.injectMembers(homeDiscoverTabModel);
  }

  @Override
  public void inject(HomeBestViewModel bestViewModel) {
    homeBestViewModelInjector.injectMembers(bestViewModel);
  }

  @Override
  public void inject(FollowingPresenter followingPresenter) {
    followingPresenterInjector.injectMembers(followingPresenter);
  }

  /**
   * HomeHotModel and the following models and activities are noOp targets, like MineFavFragment.
   */
  @Override
  public void inject(HomeHotModel homeHotModel) {
    MembersInjectors.noOp().injectMembers(homeHotModel);
  }

  @Override
  public void inject(HomeMainModel homeMainModel) {
    MembersInjectors.noOp().injectMembers(homeMainModel);
  }

  @Override
  public void inject(HomeNearModel homeNearModel) {
    MembersInjectors.noOp().injectMembers(homeNearModel);
  }

  @Override
  public void inject(HomeShortContentModel homeShortContentModel) {
    MembersInjectors.noOp().injectMembers(homeShortContentModel);
  }

  @Override
  public void inject(HomeTalkModel homeTalkModel) {
    MembersInjectors.noOp().injectMembers(homeTalkModel);
  }

  @Override
  public void inject(ReadRecordModel readRecordModel) {
    MembersInjectors.noOp().injectMembers(readRecordModel);
  }

  @Override
  public void inject(ShortContentSecondModel shortContentSecondModel) {
    MembersInjectors.noOp().injectMembers(shortContentSecondModel);
  }

  @Override
  public void inject(CollectionAdjustJobsModel collectionAdjustJobsModel) {
    MembersInjectors.noOp().injectMembers(collectionAdjustJobsModel);
  }

  @Override
  public void inject(AnnouncementManagerModel announcementManagerModel) {
    MembersInjectors.noOp().injectMembers(announcementManagerModel);
  }

  @Override
  public void inject(ShortContentSecondActivity shortContentSecondActivity) {
    MembersInjectors.noOp().injectMembers(shortContentSecondActivity);
  }

  @Override
  public void inject(AnnouncementManagerActivity announcementManagerActivity) {
    MembersInjectors.noOp().injectMembers(announcementManagerActivity);
  }

  @Override
  public void inject(CollectionAdjustJobsActivity collectionAdjustJobsActivity) {
    MembersInjectors.noOp().injectMembers(collectionAdjustJobsActivity);
  }

  /**
   * Each call builds a new DiscoverComponentImpl. Its own DoubleCheck providers start empty, while
   * the providers it borrows from this component stay shared across all of them.
   */
  @Override
  public DiscoverComponent discover() {
    return new DiscoverComponentImpl();
  }


  /**
   * A builder for {@link HomeComponent}.
   */
  public static final class Builder {
    /**
     * Both fields stay null until their setter is called, and build() refuses to proceed while
     * either is null.
     */
    private HomeDependencyModule homeDependencyModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * homeDependencyModule is checked first, so with both missing the message names
     * HomeDependencyModule. The builder is not reset, so calling build() twice gives two
     * independent components with separate memoized instances.
     */
    public HomeComponent build() {
      if (homeDependencyModule == null) {
        throw new IllegalStateException(HomeDependencyModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build() sees null only when the setter
     * was never called. A second call replaces the earlier module.
     */
    public Builder homeDependencyModule(HomeDependencyModule homeDependencyModule) {
      this.homeDependencyModule = Preconditions.checkNotNull(homeDependencyModule);
      return this;
    }

    /**
     * Same null rule as homeDependencyModule; the value is read into each AppComponent factory
     * during initialize.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Nested graph for the discover tabs. As a non-static inner class it reads
   * homeDiscoverTabModel2Provider from its enclosing component, so every tab model here is built
   * from the same provider that supplies DiscoverFragment.
   */
  private final class DiscoverComponentImpl implements DiscoverComponent {
    private MembersInjector<TabFollowingFragment> tabFollowingFragmentInjector;

    private Provider<HomeDiscoverTabModel.HomeFollowingModel> followingTabModelProvider;

    private Provider<HomeDiscoverTabModel.HomeBestModel> bestTabModelProvider;

    private MembersInjector<TabBestFragment> tabBestFragmentInjector;

    private MembersInjector<TabShortContentFragment> tabShortContentFragmentInjector;

    private Provider<HomeDiscoverTabModel.HomeShortContentModel> emptyHolderProvider;

    private MembersInjector<TabVideoFragment> tabVideoFragmentInjector;

    private MembersInjector<TabLiveFragment> tabLiveFragmentInjector;

    private Provider<HomeDiscoverTabModel.HomeVideoModel> retryHolderProvider;

    private Provider<HomeDiscoverTabModel.HomeLivingModel> headerHolderProvider;

    private MembersInjector<HomeBestController> homeBestControllerInjector;

    private MembersInjector<HomeNewsFragment> homeNewsFragmentInjector;

    private Provider<HomeNewsModel> homeNewsPresenterProvider;

    private MembersInjector<VideoChannelFragment> videoChannelFragmentInjector;

    private Provider<VideoChannelModel> videoChannelModelProvider;

    /**
     * Wires every field at construction; discover() is the only place that creates one.
     */
    private DiscoverComponentImpl() {
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The following tab's model is built by FooterHolderMembersInjector.create and memoized per
      // DiscoverComponentImpl.
      this.followingTabModelProvider = DoubleCheck.provider(FooterHolderMembersInjector.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.tabFollowingFragmentInjector = TabFollowingFragmentMembersInjector.create(followingTabModelProvider);
      // The only provider here without DoubleCheck, so each get() reaches the factory again. Both
      // tabBestFragmentInjector and homeBestControllerInjector draw from it.
      this.bestTabModelProvider = HomeItemHolderMembersInjector.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider);
      this.tabBestFragmentInjector = TabBestFragmentMembersInjector.create(bestTabModelProvider);
      // These field names follow the factories, not the model types: emptyHolderProvider yields
      // the short-content model, retryHolderProvider the video model and headerHolderProvider the
      // living model.
      this.emptyHolderProvider = DoubleCheck.provider(EmptyHolderMembersInjector.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.tabShortContentFragmentInjector = TabShortContentFragmentMembersInjector.create(emptyHolderProvider);
      this.retryHolderProvider = DoubleCheck.provider(RetryHolderMembersInjector.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.tabVideoFragmentInjector = TabVideoFragmentMembersInjector.create(retryHolderProvider);
      this.headerHolderProvider = DoubleCheck.provider(HeaderHolderMembersInjector.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.tabLiveFragmentInjector = TabLiveFragmentMembersInjector.create(headerHolderProvider);
      this.homeBestControllerInjector = PresenterMembersInjector.create(bestTabModelProvider);
      // The news and video-channel models are memoized per nested component, built from the shared
      // HomeDiscoverTabModel provider.
      this.homeNewsPresenterProvider = DoubleCheck.provider(HomeNewsPresenterFactory.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.homeNewsFragmentInjector = HomeNewsFragmentMembersInjector.create(homeNewsPresenterProvider);
      this.videoChannelModelProvider = DoubleCheck.provider(VideoChannelPresenterFactory.create(MembersInjectors.noOp(), homeDiscoverTabModel2Provider));
      this.videoChannelFragmentInjector = VideoChannelFragment_MembersInjector.create(videoChannelModelProvider);
    }

    @Override
    public void inject(TabBestFragment tabBestFragment) {
      tabBestFragmentInjector.injectMembers(tabBestFragment);
    }

    @Override
    public void inject(TabFollowingFragment tabFollowingFragment) {
      tabFollowingFragmentInjector.injectMembers(tabFollowingFragment);
    }

    @Override
    public void inject(TabShortContentFragment tabShortContentFragment) {
      tabShortContentFragmentInjector.injectMembers(tabShortContentFragment);
    }

    @Override
    public void inject(TabVideoFragment tabVideoFragment) {
      tabVideoFragmentInjector.injectMembers(tabVideoFragment);
    }

    @Override
    public void inject(TabLiveFragment tabLiveFragment) {
      tabLiveFragmentInjector.injectMembers(tabLiveFragment);
    }

    @Override
    public void inject(HomeBestController homeBestController) {
      homeBestControllerInjector.injectMembers(homeBestController);
    }

    /**
     * The parameter is named tabBestFragment but holds a HomeNewsFragment, and it goes to
     * homeNewsFragmentInjector.
     */
    @Override
    public void inject(HomeNewsFragment tabBestFragment) {
      homeNewsFragmentInjector.injectMembers(tabBestFragment);
    }

    @Override
    public void inject(VideoChannelFragment tabBestFragment) {
      videoChannelFragmentInjector.injectMembers(tabBestFragment);
    }

  }
}

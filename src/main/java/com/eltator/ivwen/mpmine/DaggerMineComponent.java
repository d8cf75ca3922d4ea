/*
 * Builds the object graph for the mine screens: a Builder collects a MineModule, an AppComponent
 * and a NetServiceComponent, and build() rejects a missing one before the component is
 * constructed. initialize() then chains providers so that values from the two parent components
 * feed MineModule factories, and those feed the presenter factories and members injectors. Four
 * providers are wrapped in DoubleCheck, so each of their values is computed once per component and
 * shared by every later injection. The three inject methods only delegate to the matching members
 * injector, which pulls a fresh presenter through the chain.
 */
package com.eltator.ivwen.mpmine;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.MPCache;
import com.eltator.ivwen.mpmine.friend.attention.AttentionData;
import com.eltator.ivwen.mpmine.friend.attention.AttentionFactory;
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchActivity;
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchActivity_MembersInjector;
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchFactory;
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchPresenter;
import com.eltator.ivwen.mpmine.main.other.MineAuthorFragment;
import com.eltator.ivwen.mpmine.main.other.MineAuthorFragmentMembersInjector;
import com.eltator.ivwen.mpmine.main.other.MineAuthorPresenterFactory;
import com.eltator.ivwen.mpmine.main.other.MineAuthorView.MineAuthorModel;
import com.eltator.ivwen.mpmine.page.MineRewardActivity;
import com.eltator.ivwen.mpmine.page.MineRewardActivityMembersInjector;
import com.eltator.ivwen.mpmine.page.MineRewardPresenterFactory;
import com.umeng.apm.monitor.NetServiceComponent;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.ArticleWorksApi;
import com.umeng.apm.monitor.ayd;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class DaggerMineComponent implements MineComponent {
  /**
   * Unscoped bridge to the net component: every get() calls netComponent.c() again, and its only
   * user here is mineService.
   */
  private Provider<ArticleWorksApi> shareFactory;

  private Provider<ArticleWorksApi> mineService;

  private Provider<MPCache> appConfigProvider;

  private Provider<MineRewardActivity.MineRewardModel> rewardMembersInjector;

  private MembersInjector<MineRewardActivity> rewardInjector;

  private Provider<ays> settingsProvider;

  private Provider<ays> settingsService;

  private Provider<MPApplication> applicationProvider;

  private Provider<ModelExecutors> applicationService;

  private Provider<MineAuthorModel> authorMembersInjector;

  private MembersInjector<MineAuthorFragment> authorInjector;

  private Provider<ayd> attentionDataProvider;

  private Provider<AttentionData> attentionFactory;

  private Provider<AttentionSearchPresenter> attentionSearchFactory;

  private MembersInjector<AttentionSearchActivity> attentionSearchInjector;

  private DaggerMineComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each provider field must be assigned before any later factory receives it, because create
    // stores the reference it is given at that moment; moving a step below its user would hand
    // that factory a null provider.
    this.shareFactory =
            new Factory<ArticleWorksApi>() {
              // The component reference is copied when the anonymous factory is created, so the
              // built graph keeps this reference even if the Builder is changed afterwards.
              private final NetServiceComponent apiComponent = builder.netComponent;

              @Override
              public ArticleWorksApi get() {
                return Preconditions.checkNotNull(
                        apiComponent.c(),
                        "Cannot return null from a non-@Nullable component method");
              }
            };

    // DoubleCheck caches the first result, so provideArticleApiService runs at most once per
    // component, and shareFactory is consulted only on that first call.
    this.mineService =
            DoubleCheck.provider(MineModule_ProvideConfigFactory.create(builder.mineModule,
                                                                shareFactory));

    // Unscoped, so each presenter created in the reward or author chain calls appComponent.cache()
    // again.
    this.appConfigProvider =
            new Factory<MPCache>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public MPCache get() {
                return Preconditions.checkNotNull(
                        appComponent.cache(),
                        "Cannot return null from a non-@Nullable component method");
              }
            };

    // Combines the cached mineService with the unscoped appConfigProvider and a no-op members
    // injector; rewardInjector pulls from this provider.
    this.rewardMembersInjector =
            MineRewardPresenterFactory.create(
                    MembersInjectors.<MineRewardActivity.MineRewardModel>noOp(),
                    mineService,
                    appConfigProvider);

    this.rewardInjector =
            MineRewardActivityMembersInjector.create(rewardMembersInjector);

    this.settingsProvider =
            new Factory<ays>() {
              private final NetServiceComponent apiComponent = builder.netComponent;

              @Override
              public ays get() {
                return Preconditions.checkNotNull(
                        apiComponent.d(),
                        "Cannot return null from a non-@Nullable component method");
              }
            };

    // Cached like mineService: the ays from provideUserService is created once and then reused by
    // every author presenter.
    this.settingsService =
            DoubleCheck.provider(MineModule_ProvideSettingsFactory.create(builder.mineModule,
                                                                  settingsProvider));

    this.applicationProvider =
            new Factory<MPApplication>() {
              private final AppComponent appComponent = builder.appComponent;

              @Override
              public MPApplication get() {
                return Preconditions.checkNotNull(
                        appComponent.application(),
                        "Cannot return null from a non-@Nullable component method");
              }
            };

    // Cached, so provideAppExecutors runs once per component however many author fragments are
    // injected.
    this.applicationService =
            DoubleCheck.provider(MineModule_ProvideAppFactory.create(builder.mineModule,
                                                             applicationProvider));

    this.authorMembersInjector =
            MineAuthorPresenterFactory.create(
                    MembersInjectors.<MineAuthorModel>noOp(),
                    settingsService,
                    applicationService,
                    appConfigProvider);

    this.authorInjector = MineAuthorFragmentMembersInjector.create(authorMembersInjector);

    // This module factory takes no upstream provider, and DoubleCheck makes its ayd a single
    // instance shared by every AttentionData built later.
    this.attentionDataProvider =
            DoubleCheck.provider(MineModule_ProvideCareerFactory.create(builder.mineModule));

    this.attentionFactory = AttentionFactory.create(attentionDataProvider);

    // Trace for one AttentionSearchActivity: the injector calls this factory, which builds a new
    // AttentionData around the cached ayd and a new presenter around that, so two activities get
    // two presenters and the same ayd.
    this.attentionSearchFactory =
            AttentionSearchFactory.create(
                    MembersInjectors.<AttentionSearchPresenter>noOp(), attentionFactory);

    this.attentionSearchInjector =
            AttentionSearchActivity_MembersInjector.create(attentionSearchFactory);
  }

  @Override
  public void inject(MineRewardActivity activity) {
    rewardInjector.injectMembers(activity);
  }

  @Override
  public void inject(MineAuthorFragment fragment) {
    authorInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AttentionSearchActivity activity) {
    // Each call replaces activity.model with a newly built presenter, so injecting the same
    // activity twice discards the first one.
    attentionSearchInjector.injectMembers(activity);
  }

  public static final class Builder {
    private MineModule mineModule;

    private AppComponent appComponent;

    private NetServiceComponent netComponent;

    private Builder() {}

    /**
     * All three dependencies are required; for example a missing module fails with
     * "com.eltator.ivwen.mpmine.MineModule must be set" as an IllegalStateException.
     */
    public MineComponent build() {
      if (mineModule == null) {
        throw new IllegalStateException(MineModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (netComponent == null) {
        throw new IllegalStateException(NetServiceComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMineComponent(this);
    }

    /**
     * A null argument fails at once with NullPointerException, so the checks in build() only catch
     * a setter that was never called; returning this lets the calls be chained.
     */
    public Builder mineModule(MineModule mineModule) {
      this.mineModule = Preconditions.checkNotNull(mineModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder netComponent(NetServiceComponent netComponent) {
      this.netComponent = Preconditions.checkNotNull(netComponent);
      return this;
    }
  }
}

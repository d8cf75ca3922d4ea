/*
 * Wires the MPLive screens to one shared MPLiveModel through Dagger providers: Builder takes an
 * AppComponent and an optional MPLiveModule, initialize turns them into a chain of providers, and
 * each inject method hands a screen to its members injector. The application, API client and
 * AppHelper are fetched from AppComponent on every request, while the four module-built services
 * and the model are each wrapped in DoubleCheck and so are built once per component instance. All
 * nine members injectors share the same logicProvider, so every screen injected through one
 * component receives the same MPLiveModel.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.AppHelper;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mplive.logic.LogicMembersInjector;
import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.UserBlacklistService;
import com.umeng.apm.monitor.ayg;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.internal.MembersInjectors;

public final class MPLiveComponentImpl implements MPLiveComponent {
  private Provider<MPApplication> applicationProvider;

  private Provider<ModelExecutors> accountServiceProvider;

  private Provider<RestServiceCreator> apiClientProvider;

  private Provider<ayg> liveServiceProvider;

  private Provider<UserBlacklistService> locationServiceProvider;

  private Provider<ays> blackListServiceProvider;

  private Provider<AppHelper> appHelperProvider;

  /**
   * Memoized by DoubleCheck, so the first get builds the model from the five providers passed in
   * initialize, and later calls return that same instance.
   */
  private Provider<MPLiveModel> logicProvider;

  private dagger.MembersInjector<MPLiveActivity> activityMembersInjector;

  private dagger.MembersInjector<MPLivePayActivity> payActivityMembersInjector;

  private dagger.MembersInjector<MPLivePushFragment> pushFragmentMembersInjector;

  private dagger.MembersInjector<MPLivePlayFragment> playFragmentMembersInjector;

  private dagger.MembersInjector<MPLivePlaybackFragment> playbackFragmentMembersInjector;

  private dagger.MembersInjector<MPLiveAuthorizeFragment> authorizeFragmentMembersInjector;

  private dagger.MembersInjector<MPLiveOverFragment> overFragmentMembersInjector;

  private dagger.MembersInjector<MPLiveMusicActivity> musicActivityMembersInjector;

  private dagger.MembersInjector<MPLiveMusicFragment> musicFragmentMembersInjector;

  /**
   * Only Builder.build calls this, after it has checked appComponent and defaulted module, so
   * initialize can read both builder fields directly.
   */
  private MPLiveComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the provider fields assigned above it, so moving a
   * line ahead of the one that sets its input would pass null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.applicationProvider = new dagger.internal.Factory<MPApplication>() {
      // The AppComponent is captured once; get calls application() afresh each time without
      // caching and throws NullPointerException if it returns null.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public MPApplication get() {
        return dagger.internal.Preconditions.checkNotNull(
        appComponent.application(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck memoizes the module result, so provideAccountService runs at most once per
    // component even though ProvideAccountServiceFactory calls the module on every get.
    this.accountServiceProvider = dagger.internal.DoubleCheck.provider(ProvideAccountServiceFactory.create(builder.module, applicationProvider));
    this.apiClientProvider = new dagger.internal.Factory<RestServiceCreator>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RestServiceCreator get() {
        return dagger.internal.Preconditions.checkNotNull(
        appComponent.api(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // The live, location and blacklist services all draw on apiClientProvider, which must already
    // be assigned; each is memoized separately.
    this.liveServiceProvider = dagger.internal.DoubleCheck.provider(ProvideLiveServiceFactory.create(builder.module, apiClientProvider));
    this.locationServiceProvider = dagger.internal.DoubleCheck.provider(ProvideLocationServiceFactory.create(builder.module, apiClientProvider));
    this.blackListServiceProvider = dagger.internal.DoubleCheck.provider(ProvideBlackListServiceFactory.create(builder.module, apiClientProvider));
    this.appHelperProvider = new dagger.internal.Factory<AppHelper>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public AppHelper get() {
        return dagger.internal.Preconditions.checkNotNull(
        appComponent.appHelper(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // MembersInjectors.noOp supplies an injector that does nothing, and DoubleCheck turns the
    // result into a single model per component.
    this.logicProvider = dagger.internal.DoubleCheck.provider(LogicMembersInjector.create(MembersInjectors.noOp(), accountServiceProvider, liveServiceProvider, locationServiceProvider, blackListServiceProvider, appHelperProvider));
    // Every screen injector gets this same memoized logicProvider, which is why all screens in one
    // component share one model.
    this.activityMembersInjector = MPLiveActivityMembersInjector.create(logicProvider);
    this.payActivityMembersInjector = MPLivePayActivityMembersInjector.create(logicProvider);
    this.pushFragmentMembersInjector = MPLivePushFragmentMembersInjector.create(logicProvider);
    this.playFragmentMembersInjector = MPLivePlayFragmentMembersInjector.create(logicProvider);
    this.playbackFragmentMembersInjector = MPLivePlaybackFragmentMembersInjector.create(logicProvider);
    this.authorizeFragmentMembersInjector = MPLiveAuthorizeFragmentMembersInjector.create(logicProvider);
    this.overFragmentMembersInjector = MPLiveOverFragmentMembersInjector.create(logicProvider);
    this.musicActivityMembersInjector = MPLiveMusicActivityMembersInjector.create(logicProvider);
    this.musicFragmentMembersInjector = MPLiveMusicFragmentMembersInjector.create(logicProvider);
  }

  /**
   * Each inject method forwards to its injector, which throws NullPointerException for a null
   * screen.
   */
  @Override
  public void inject(MPLiveActivity activity) {
    activityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MPLivePayActivity activity) {
    payActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MPLivePushFragment fragment) {
    pushFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MPLivePlayFragment fragment) {
    playFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MPLivePlaybackFragment fragment) {
    playbackFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MPLiveAuthorizeFragment fragment) {
    authorizeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MPLiveOverFragment fragment) {
    overFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MPLiveMusicActivity activity) {
    musicActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MPLiveMusicFragment fragment) {
    musicFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * MPAuthorizeActivity gets no fields from this component; the no-op injector leaves the activity
   * unchanged.
   */
  @Override
  public void inject(MPAuthorizeActivity activity) {
    MembersInjectors.noOp().injectMembers(activity);
  }

  /**
   * Collects the module and the AppComponent; appComponent is mandatory, while module falls back
   * to a default MPLiveModule in build.
   */
  public static final class Builder {
    private MPLiveModule module;

    private AppComponent appComponent;

    private Builder() {
    }

    public MPLiveComponent build() {
      // A missing module is replaced by a fresh default instance, so calling module() is optional.
      if (module == null) {
        this.module = new MPLiveModule();
      }
      // There is no default for AppComponent, so build throws IllegalStateException naming the
      // class when it was never set.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MPLiveComponentImpl(this);
    }

    public Builder module(MPLiveModule module) {
      // Passing null throws NullPointerException here rather than at build; calling the setter
      // again replaces the earlier value.
      this.module = dagger.internal.Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}

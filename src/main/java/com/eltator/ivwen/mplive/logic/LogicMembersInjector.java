/*
 * Dagger factory that builds an MPLiveModel. get asks each of five providers for one value, passes
 * the values to the model's constructor, then runs the members injector on the new instance before
 * returning it. It holds providers rather than values, so every get call queries them again, and
 * whether that yields fresh objects depends on each provider. create is a static shortcut to the
 * constructor.
 */
package com.eltator.ivwen.mplive.logic;

import com.eltator.ivwen.app.AppHelper;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.UserBlacklistService;
import com.umeng.apm.monitor.ayg;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LogicMembersInjector implements Factory<MPLiveModel> {
  private final MembersInjector<MPLiveModel> membersInjector;
  private final Provider<ModelExecutors> appExecutorsProvider;
  private final Provider<ayg> aygProvider;
  private final Provider<UserBlacklistService> userBlacklistServiceProvider;
  private final Provider<ays> giftServiceProvider;
  private final Provider<AppHelper> appHelperProvider;

  public LogicMembersInjector(
      MembersInjector<MPLiveModel> membersInjector,
      Provider<ModelExecutors> appExecutorsProvider,
      Provider<ayg> aygProvider,
      Provider<UserBlacklistService> userBlacklistServiceProvider,
      Provider<ays> giftServiceProvider,
      Provider<AppHelper> appHelperProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored,
    // and get throws NullPointerException when it reaches it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appExecutorsProvider != null;
    this.appExecutorsProvider = appExecutorsProvider;
    assert aygProvider != null;
    this.aygProvider = aygProvider;
    assert userBlacklistServiceProvider != null;
    this.userBlacklistServiceProvider = userBlacklistServiceProvider;
    assert giftServiceProvider != null;
    this.giftServiceProvider = giftServiceProvider;
    assert appHelperProvider != null;
    this.appHelperProvider = appHelperProvider;
  }

  @Override
  public MPLiveModel get() {
    // Arguments are evaluated left to right, so appExecutorsProvider is queried first and
    // appHelperProvider last; their order must match the constructor's parameters.
    MPLiveModel instance = new MPLiveModel(
        appExecutorsProvider.get(), aygProvider.get(), userBlacklistServiceProvider.get(), giftServiceProvider.get(), appHelperProvider.get());
    // Field and method injection happens after construction, so the constructor cannot yet see
    // injected members.
    return MembersInjectors.injectMembers(membersInjector, instance);
  }

  public static Factory<MPLiveModel> create(
      MembersInjector<MPLiveModel> membersInjector,
      Provider<ModelExecutors> appExecutorsProvider,
      Provider<ayg> aygProvider,
      Provider<UserBlacklistService> userBlacklistServiceProvider,
      Provider<ays> giftServiceProvider,
      Provider<AppHelper> appHelperProvider) {
    return new LogicMembersInjector(
        membersInjector, appExecutorsProvider, aygProvider, userBlacklistServiceProvider, giftServiceProvider, appHelperProvider);
  }
}

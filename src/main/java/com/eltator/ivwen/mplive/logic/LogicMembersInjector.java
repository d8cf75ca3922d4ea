package com.eltator.ivwen.mplive.logic;

import com.eltator.ivwen.app.AppHelper;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axu;
import com.umeng.apm.monitor.ayg;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LogicMembersInjector implements Factory<MPLiveModel> {
  private final MembersInjector<MPLiveModel> membersInjector;
  private final boq<axa> appExecutorsProvider;
  private final boq<ayg> aygProvider;
  private final boq<axu> axuProvider;
  private final boq<ays> giftServiceProvider;
  private final boq<AppHelper> appHelperProvider;

  public LogicMembersInjector(
      MembersInjector<MPLiveModel> membersInjector,
      boq<axa> appExecutorsProvider,
      boq<ayg> aygProvider,
      boq<axu> axuProvider,
      boq<ays> giftServiceProvider,
      boq<AppHelper> appHelperProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appExecutorsProvider != null;
    this.appExecutorsProvider = appExecutorsProvider;
    assert aygProvider != null;
    this.aygProvider = aygProvider;
    assert axuProvider != null;
    this.axuProvider = axuProvider;
    assert giftServiceProvider != null;
    this.giftServiceProvider = giftServiceProvider;
    assert appHelperProvider != null;
    this.appHelperProvider = appHelperProvider;
  }

  @Override
  public MPLiveModel get() {
    MPLiveModel instance = new MPLiveModel(
        appExecutorsProvider.b(), aygProvider.b(), axuProvider.b(), giftServiceProvider.b(), appHelperProvider.b());
    return MembersInjectors.injectMembers(membersInjector, instance);
  }

  public static Factory<MPLiveModel> create(
      MembersInjector<MPLiveModel> membersInjector,
      boq<axa> appExecutorsProvider,
      boq<ayg> aygProvider,
      boq<axu> axuProvider,
      boq<ays> giftServiceProvider,
      boq<AppHelper> appHelperProvider) {
    return new LogicMembersInjector(
        membersInjector, appExecutorsProvider, aygProvider, axuProvider, giftServiceProvider, appHelperProvider);
  }
}

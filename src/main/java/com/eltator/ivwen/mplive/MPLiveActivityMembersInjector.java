package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.boq;

/**
 * Sets MPLiveActivity.model from logicProvider; nothing else on the activity is assigned.
 */
public final class MPLiveActivityMembersInjector implements dagger.MembersInjector<MPLiveActivity> {
  private final boq<MPLiveModel> logicProvider;

  public MPLiveActivityMembersInjector(boq<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveActivity> create(
      boq<MPLiveModel> logicProvider) {
    return new MPLiveActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveActivity instance) {
    // A null instance throws NullPointerException. Repeat calls overwrite model each time.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.b();
  }
}

package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.boq;

/**
 * Sets MPLiveMusicActivity.model from logicProvider; nothing else on the activity is assigned.
 */
public final class MPLiveMusicActivityMembersInjector implements dagger.MembersInjector<MPLiveMusicActivity> {
  private final boq<MPLiveModel> logicProvider;

  public MPLiveMusicActivityMembersInjector(boq<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveMusicActivity> create(boq<MPLiveModel> logicProvider) {
    return new MPLiveMusicActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveMusicActivity instance) {
    // A null instance throws NullPointerException. Repeat calls overwrite model each time.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.b();
  }
}

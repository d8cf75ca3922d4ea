package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.boq;

/**
 * Sets MPLiveOverFragment.model from logicProvider; nothing else on the fragment is assigned.
 */
public final class MPLiveOverFragmentMembersInjector implements dagger.MembersInjector<MPLiveOverFragment> {
  private final boq<MPLiveModel> logicProvider;

  public MPLiveOverFragmentMembersInjector(boq<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveOverFragment> create(boq<MPLiveModel> logicProvider) {
    return new MPLiveOverFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveOverFragment instance) {
    // A null instance throws NullPointerException. Repeat calls overwrite model each time.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.b();
  }
}

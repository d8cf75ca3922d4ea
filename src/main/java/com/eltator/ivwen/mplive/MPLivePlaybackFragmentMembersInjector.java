package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.boq;

/**
 * Sets MPLivePlaybackFragment.model from logicProvider; nothing else on the fragment is assigned.
 */
public final class MPLivePlaybackFragmentMembersInjector
    implements dagger.MembersInjector<MPLivePlaybackFragment> {
  private final boq<MPLiveModel> logicProvider;

  public MPLivePlaybackFragmentMembersInjector(boq<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLivePlaybackFragment> create(
      boq<MPLiveModel> logicProvider) {
    return new MPLivePlaybackFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLivePlaybackFragment instance) {
    // A null instance throws NullPointerException. Repeat calls overwrite model each time.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.b();
  }
}

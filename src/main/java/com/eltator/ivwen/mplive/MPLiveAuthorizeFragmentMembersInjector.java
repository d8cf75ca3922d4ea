package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import com.umeng.apm.monitor.boq;

/**
 * Sets MPLiveAuthorizeFragment.model from logicProvider; no other field of the fragment is
 * assigned.
 */
public final class MPLiveAuthorizeFragmentMembersInjector
    implements dagger.MembersInjector<MPLiveAuthorizeFragment> {
  private final boq<MPLiveModel> logicProvider;

  public MPLiveAuthorizeFragmentMembersInjector(boq<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveAuthorizeFragment> create(
      boq<MPLiveModel> logicProvider) {
    return new MPLiveAuthorizeFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveAuthorizeFragment instance) {
    // A null instance throws NullPointerException. Repeat calls overwrite model each time.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.b();
  }
}

package com.eltator.ivwen.home.news;

import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Writes the presenter field directly, so that field must stay non-private.
 */
public final class HomeNewsFragmentMembersInjector implements MembersInjector<HomeNewsFragment> {
  private final boq<HomeNewsPresenter> presenterProvider;

  public HomeNewsFragmentMembersInjector(boq<HomeNewsPresenter> presenterProvider) {
    // Checked only when assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeNewsFragment> create(boq<HomeNewsPresenter> presenterProvider) {
    return new HomeNewsFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeNewsFragment instance) {
    // A null instance fails fast with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.b();
  }
}

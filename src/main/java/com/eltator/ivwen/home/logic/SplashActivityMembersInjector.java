package com.eltator.ivwen.home.logic;

import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Sets only HotModel.homeService, read from apiProvider on every injectMembers call.
 */
public final class SplashActivityMembersInjector implements MembersInjector<HotModel> {
  private final boq<axz> apiProvider;

  public SplashActivityMembersInjector(boq<axz> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<HotModel> create(boq<axz> apiProvider) {
    return new SplashActivityMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(HotModel instance) {
    // Null is rejected before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.homeService = apiProvider.b();
  }
}

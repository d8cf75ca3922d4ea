/*
 * Sets MineCourseFragment.model from a MineCourseModel provider each time injectMembers is called.
 * With the component's memoized provider, all fragments injected by one component share one model.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.MineCourseModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class MineCourseFragmentMembersInjector implements MembersInjector<MineCourseFragment> {
  private final Provider<MineCourseModel> mineCourseModelProvider;

  public MineCourseFragmentMembersInjector(
      Provider<MineCourseModel> mineCourseModelProvider) {
    assert mineCourseModelProvider != null;
    this.mineCourseModelProvider = mineCourseModelProvider;
  }

  public static MembersInjector<MineCourseFragment> create(
      Provider<MineCourseModel> mineCourseModelProvider) {
    return new MineCourseFragmentMembersInjector(mineCourseModelProvider);
  }

  @Override
  public void injectMembers(MineCourseFragment instance) {
    // A null fragment fails fast with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = mineCourseModelProvider.get();
  }
}

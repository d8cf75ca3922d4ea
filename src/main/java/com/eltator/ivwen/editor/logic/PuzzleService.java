package com.eltator.ivwen.editor.logic;

import com.eltator.ivwen.mpcommon.api.LocationService;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.RestServiceCreator;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills a LocationAddModel: the place search service (made by the app's Retrofit factory) and the thread pools.
 */
public final class PuzzleService implements MembersInjector<LocationAddModel> {
  private final Provider<RestServiceCreator> apiProvider;

  private final Provider<ModelExecutors> executorsProvider;

  public PuzzleService(Provider<RestServiceCreator> apiProvider, Provider<ModelExecutors> executorsProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<LocationAddModel> create(Provider<RestServiceCreator> apiProvider, Provider<ModelExecutors> executorsProvider) {
    return new PuzzleService(apiProvider, executorsProvider);
  }

  @Override
  public void injectMembers(LocationAddModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.locationService = apiProvider.get().a(LocationService.class);
    instance.executors = executorsProvider.get();
  }
}

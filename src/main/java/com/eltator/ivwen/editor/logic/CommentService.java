package com.eltator.ivwen.editor.logic;

import com.eltator.ivwen.mpcommon.api.LocationService;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.RestServiceCreator;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills a LocationSearchModel: the place search service (made by the app's Retrofit factory) and the thread pools.
 */
public final class CommentService implements MembersInjector<LocationSearchModel> {
  private final Provider<RestServiceCreator> apiProvider;

  private final Provider<ModelExecutors> executorsProvider;

  public CommentService(Provider<RestServiceCreator> apiProvider, Provider<ModelExecutors> executorsProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<LocationSearchModel> create(Provider<RestServiceCreator> apiProvider, Provider<ModelExecutors> executorsProvider) {
    return new CommentService(apiProvider, executorsProvider);
  }

  @Override
  public void injectMembers(LocationSearchModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setLocationService(apiProvider.get().a(LocationService.class));
    instance.setExecutors(executorsProvider.get());
  }
}

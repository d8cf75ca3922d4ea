/*
 * Fills five fields of an existing FeedModel, each from its own provider. The constructor and
 * create() only store the providers, and none is queried until injectMembers runs. Each call then
 * queries every provider again, so whether two FeedModels share an object is up to each provider's
 * binding, not this class.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class ArticleListFragmentMembersInjector implements MembersInjector<FeedModel> {
  /**
   * Feeds the executors field.
   */
  private final Provider<ModelExecutors> apiProvider;

  private final Provider<axz> cacheProvider;

  private final Provider<ays> dataProvider;

  private final Provider<MPCache> userProvider;

  private final Provider<MPAccountService> appConfigProvider;

  public ArticleListFragmentMembersInjector(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<ays> dataProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    // These asserts run only when JVM assertions are enabled; without them a null provider is
    // stored and fails only at the first injectMembers call.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<FeedModel> create(
      Provider<ModelExecutors> apiProvider,
      Provider<axz> cacheProvider,
      Provider<ays> dataProvider,
      Provider<MPCache> userProvider,
      Provider<MPAccountService> appConfigProvider) {
    return new ArticleListFragmentMembersInjector(
        apiProvider, cacheProvider, dataProvider, userProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(FeedModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, so if a provider throws, the earlier fields keep their new
    // values and the later ones are left untouched.
    instance.executors = apiProvider.get();
    instance.homeService = cacheProvider.get();
    instance.giftService = dataProvider.get();
    instance.cache = userProvider.get();
    instance.accountService = appConfigProvider.get();
  }
}

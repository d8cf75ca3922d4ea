/*
 * Fills an existing HomeFollowingModel with executors, a home service of type axz, an MPCache and
 * an MPAccountService. The constructor stores the four providers once, and create only forwards to
 * it; each injectMembers call reads every provider once, in that same order.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeFollowingModelMembersInjector implements MembersInjector<HomeFollowingModel> {
    private final Provider<ModelExecutors> executorsProvider;

    private final Provider<axz> homeServiceProvider;

    private final Provider<MPCache> cacheProvider;

    private final Provider<MPAccountService> accountServiceProvider;

    public HomeFollowingModelMembersInjector(
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<MPCache> cacheProvider,
            Provider<MPAccountService> accountServiceProvider) {
        // Enforced only when assertions are enabled; with them off a null provider is kept and
        // surfaces as a NullPointerException at injection time.
        assert executorsProvider != null;
        this.executorsProvider = executorsProvider;
        assert homeServiceProvider != null;
        this.homeServiceProvider = homeServiceProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public static MembersInjector<HomeFollowingModel> create(
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<MPCache> cacheProvider,
            Provider<MPAccountService> accountServiceProvider) {
        return new HomeFollowingModelMembersInjector(
                executorsProvider, homeServiceProvider, cacheProvider, accountServiceProvider);
    }

    @Override
    public void injectMembers(HomeFollowingModel instance) {
        // The null check comes first, so no provider runs for a missing model.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The order of these writes matters only on failure: a throwing provider leaves the
            // fields above it set and the ones below unchanged.
            instance.executors = executorsProvider.get();
            instance.homeService = homeServiceProvider.get();
            instance.cache = cacheProvider.get();
            instance.accountService = accountServiceProvider.get();
        }
    }
}

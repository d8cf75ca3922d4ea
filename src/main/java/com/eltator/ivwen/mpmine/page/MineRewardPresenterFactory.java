/*
 * Creates a MineRewardActivity.MineRewardModel from an api value and a user value taken from its
 * providers, then passes the model through the members injector before returning it. get forwards
 * to provide, so each call builds a new model, and create is a static shorthand for the
 * constructor.
 */
package com.eltator.ivwen.mpmine.page;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ArticleWorksApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class MineRewardPresenterFactory implements Factory {
    private final MembersInjector<MineRewardActivity.MineRewardModel> membersInjector;
    private final Provider<ArticleWorksApi> apiProvider;
    private final Provider<MPCache> userProvider;

    public MineRewardPresenterFactory(MembersInjector<MineRewardActivity.MineRewardModel> membersInjector, Provider<ArticleWorksApi> apiProvider, Provider<MPCache> userProvider) {
        // None of the three arguments may be null; the assert lines check this only when
        // assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public MineRewardActivity.MineRewardModel provide() {
        return MembersInjectors.injectMembers(this.membersInjector, new MineRewardActivity.MineRewardModel(apiProvider.get(), userProvider.get()));
    }

    public static Factory<MineRewardActivity.MineRewardModel> create(MembersInjector<MineRewardActivity.MineRewardModel> membersInjector, Provider<ArticleWorksApi> apiProvider, Provider<MPCache> userProvider) {
        return new MineRewardPresenterFactory(membersInjector, apiProvider, userProvider);
    }
}

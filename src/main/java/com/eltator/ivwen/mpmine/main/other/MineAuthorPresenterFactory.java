package com.eltator.ivwen.mpmine.main.other;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a MineAuthorModel from the config, api and user providers, then runs member injection on
 * it.
 */
public final class MineAuthorPresenterFactory implements Factory {
    private final MembersInjector<MineAuthorView.MineAuthorModel> membersInjector;
    private final boq<ays> configProvider;
    private final boq<axa> apiProvider;
    private final boq<MPCache> userProvider;

    /**
     * The asserts run only when assertions are enabled. Otherwise a null provider fails on the
     * first provide().
     */
    public MineAuthorPresenterFactory(MembersInjector<MineAuthorView.MineAuthorModel> membersInjector, boq<ays> configProvider, boq<axa> apiProvider, boq<MPCache> userProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    @Override
    public Object b() {
        return provide();
    }

    public MineAuthorView.MineAuthorModel provide() {
        // Each call pulls fresh values from the providers and returns a new model. Nothing is
        // cached here.
        return MembersInjectors.injectAndReturn(this.membersInjector, new MineAuthorView.MineAuthorModel(this.configProvider.b(), this.apiProvider.b(), this.userProvider.b()));
    }

    public static Factory<MineAuthorView.MineAuthorModel> create(MembersInjector<MineAuthorView.MineAuthorModel> membersInjector, boq<ays> configProvider, boq<axa> apiProvider, boq<MPCache> userProvider) {
        return new MineAuthorPresenterFactory(membersInjector, configProvider, apiProvider, userProvider);
    }
}

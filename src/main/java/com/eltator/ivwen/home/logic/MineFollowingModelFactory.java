package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a MineFollowingModel through its constructor, then runs membersInjector on it, so
 * injected fields are still unset while the constructor runs.
 */
public final class MineFollowingModelFactory implements Factory<MineFollowingModel> {
    private final MembersInjector<MineFollowingModel> membersInjector;

    private final boq<axa> executorsProvider;

    private final boq<axz> homeServiceProvider;

    private final boq<MPAccountService> accountServiceProvider;

    public MineFollowingModelFactory(
            MembersInjector<MineFollowingModel> membersInjector,
            boq<axa> executorsProvider,
            boq<axz> homeServiceProvider,
            boq<MPAccountService> accountServiceProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert executorsProvider != null;
        this.executorsProvider = executorsProvider;
        assert homeServiceProvider != null;
        this.homeServiceProvider = homeServiceProvider;
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    @Override
    public MineFollowingModel get() {
        // Arguments are evaluated left to right: executors, homeService, then accountService. If
        // one throws, no model is built and no injection happens.
        return MembersInjectors.injectMembers(
                membersInjector,
                new MineFollowingModel(
                        executorsProvider.b(),
                        homeServiceProvider.b(),
                        accountServiceProvider.b()));
    }

    public static Factory<MineFollowingModel> create(
            MembersInjector<MineFollowingModel> membersInjector,
            boq<axa> executorsProvider,
            boq<axz> homeServiceProvider,
            boq<MPAccountService> accountServiceProvider) {
        return new MineFollowingModelFactory(
                membersInjector, executorsProvider, homeServiceProvider, accountServiceProvider);
    }
}

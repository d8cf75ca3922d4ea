package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a MineCourseModel through its constructor, then runs membersInjector on it, so injected
 * fields are still unset while the constructor runs.
 */
public final class MineCourseModelFactory implements Factory<MineCourseModel> {
    private final MembersInjector<MineCourseModel> membersInjector;

    private final boq<axa> executorsProvider;

    private final boq<axz> homeServiceProvider;

    private final boq<MPAccountService> accountServiceProvider;

    public MineCourseModelFactory(
            MembersInjector<MineCourseModel> membersInjector,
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
    public MineCourseModel get() {
        // Arguments are evaluated left to right: executors, homeService, then accountService. If
        // one throws, no model is built and nothing is injected.
        return MembersInjectors.injectMembers(
                membersInjector,
                new MineCourseModel(
                        executorsProvider.b(),
                        homeServiceProvider.b(),
                        accountServiceProvider.b()));
    }

    public static Factory<MineCourseModel> create(
            MembersInjector<MineCourseModel> membersInjector,
            boq<axa> executorsProvider,
            boq<axz> homeServiceProvider,
            boq<MPAccountService> accountServiceProvider) {
        return new MineCourseModelFactory(
                membersInjector, executorsProvider, homeServiceProvider, accountServiceProvider);
    }
}

/*
 * Produces a fresh MineFollowingModel on each get call by constructing it with values from the
 * executors, axz home-service and MPAccountService providers, then passing it through the stored
 * members injector before returning it. Because MembersInjectors.injectMembers returns the same
 * instance it was given, the caller receives the object that was just injected, never one from an
 * earlier call.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class MineFollowingModelFactory implements Factory<MineFollowingModel> {
    private final MembersInjector<MineFollowingModel> membersInjector;

    private final Provider<ModelExecutors> executorsProvider;

    private final Provider<axz> homeServiceProvider;

    private final Provider<MPAccountService> accountServiceProvider;

    public MineFollowingModelFactory(
            MembersInjector<MineFollowingModel> membersInjector,
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<MPAccountService> accountServiceProvider) {
        // These asserts are checked only with assertions enabled; otherwise a null argument is
        // stored and fails on the first get.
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
        // If a provider throws, no model is constructed and the members injector is not called.
        return MembersInjectors.injectMembers(
                membersInjector,
                new MineFollowingModel(
                        executorsProvider.get(),
                        homeServiceProvider.get(),
                        accountServiceProvider.get()));
    }

    /**
     * Static equivalent of the constructor, with the same argument order, typed as Factory.
     */
    public static Factory<MineFollowingModel> create(
            MembersInjector<MineFollowingModel> membersInjector,
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<MPAccountService> accountServiceProvider) {
        return new MineFollowingModelFactory(
                membersInjector, executorsProvider, homeServiceProvider, accountServiceProvider);
    }
}

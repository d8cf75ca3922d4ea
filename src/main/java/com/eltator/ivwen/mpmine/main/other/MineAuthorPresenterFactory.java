/*
 * Builds a MineAuthorView.MineAuthorModel on demand. provide asks each of the three providers for
 * a value, passes the values to the model's constructor in config, api, user order, then runs the
 * members injector on the new model and returns it. get simply forwards to provide, so every call
 * through either method constructs a fresh model. create is a static shorthand for the
 * constructor.
 */
package com.eltator.ivwen.mpmine.main.other;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class MineAuthorPresenterFactory implements Factory {
    private final MembersInjector<MineAuthorView.MineAuthorModel> membersInjector;
    private final Provider<ays> configProvider;
    private final Provider<ModelExecutors> apiProvider;
    private final Provider<MPCache> userProvider;

    public MineAuthorPresenterFactory(MembersInjector<MineAuthorView.MineAuthorModel> membersInjector, Provider<ays> configProvider, Provider<ModelExecutors> apiProvider, Provider<MPCache> userProvider) {
        // Each argument must be non-null; these assert checks run only when Java assertions are
        // enabled.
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
    public Object get() {
        return provide();
    }

    public MineAuthorView.MineAuthorModel provide() {
        return MembersInjectors.injectMembers(this.membersInjector, new MineAuthorView.MineAuthorModel(this.configProvider.get(), this.apiProvider.get(), this.userProvider.get()));
    }

    public static Factory<MineAuthorView.MineAuthorModel> create(MembersInjector<MineAuthorView.MineAuthorModel> membersInjector, Provider<ays> configProvider, Provider<ModelExecutors> apiProvider, Provider<MPCache> userProvider) {
        return new MineAuthorPresenterFactory(membersInjector, configProvider, apiProvider, userProvider);
    }
}

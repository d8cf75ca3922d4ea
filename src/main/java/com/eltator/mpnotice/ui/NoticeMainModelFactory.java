/*
 * Builds NoticeMainModel instances for dependency injection. get() pulls one value from each of
 * the three dependency providers, passes them to the model's constructor, then runs the members
 * injector on the new object and returns it. create is a static shortcut to the constructor that
 * the component wiring can call.
 */
package com.eltator.mpnotice.ui;

import com.umeng.apm.monitor.AppConfig;
import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ayl;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoticeMainModelFactory implements Factory<NoticeMainModel> {
    private final MembersInjector<NoticeMainModel> membersInjector;
    private final Provider<ayl> articleApiServiceProvider;
    private final Provider<AppConfig> appConfigProvider;
    private final Provider<MPCache> mpCacheProvider;

    public NoticeMainModelFactory(MembersInjector<NoticeMainModel> membersInjector,
                                  Provider<ayl> articleApiServiceProvider,
                                  Provider<AppConfig> appConfigProvider, Provider<MPCache> mpCacheProvider) {
        // These asserts check non-null providers only when assertions are enabled; with them off,
        // a null is kept and surfaces as a NullPointerException at get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert articleApiServiceProvider != null;
        this.articleApiServiceProvider = articleApiServiceProvider;
        assert appConfigProvider != null;
        this.appConfigProvider = appConfigProvider;
        assert mpCacheProvider != null;
        this.mpCacheProvider = mpCacheProvider;
    }

    public NoticeMainModel get() {
        // Constructor injection happens first and member injection second, so fields set by
        // membersInjector are not yet available inside NoticeMainModel's constructor.
        return MembersInjectors.injectMembers(membersInjector, new NoticeMainModel(articleApiServiceProvider.get(), appConfigProvider.get(), mpCacheProvider.get()));
    }

    public static Factory<NoticeMainModel> create(MembersInjector<NoticeMainModel> membersInjector, Provider<ayl> articleApiServiceProvider, Provider<AppConfig> appConfigProvider, Provider<MPCache> mpCacheProvider) {
        return new NoticeMainModelFactory(membersInjector, articleApiServiceProvider, appConfigProvider, mpCacheProvider);
    }
}

/*
 * Supplies NoticeActivityModel to the injection graph. Besides three service providers and a cache
 * provider, it takes a provider of NoticeMainModel, which is typically backed by
 * NoticeMainModelFactory, so building one activity model also builds a main model. The static
 * create method only forwards its arguments to the constructor, keeping the wiring code
 * independent of the constructor itself.
 */
package com.eltator.mpnotice.ui;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.WorksCommentApi;
import com.umeng.apm.monitor.ayl;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Each get() builds a new NoticeActivityModel from the five providers, then runs membersInjector on it.
 */
public final class NoticeModelFactory implements Factory<NoticeActivityModel> {
    /**
     * Runs on each freshly constructed model, so anything it sets is unavailable while
     * NoticeActivityModel's constructor is running.
     */
    private final MembersInjector<NoticeActivityModel> membersInjector;
    private final Provider<ayl> articleApiServiceProvider;
    private final Provider<WorksCommentApi> infoServiceProvider;
    private final Provider<ShortVideoService> praiseServiceProvider;
    /**
     * Each get() of this factory calls this provider once, so the activity model receives whatever
     * NoticeMainModel instance the provider hands out at that moment.
     */
    private final Provider<NoticeMainModel> noticeMainModelProvider;
    private final Provider<MPCache> mpCacheProvider;

    public NoticeModelFactory(MembersInjector<NoticeActivityModel> membersInjector,
                              Provider<ayl> articleApiServiceProvider,
                              Provider<WorksCommentApi> infoServiceProvider,
                              Provider<ShortVideoService> praiseServiceProvider,
                              Provider<NoticeMainModel> noticeMainModelProvider,
                              Provider<MPCache> mpCacheProvider) {
        // Each assert is checked only when Java assertions are enabled; with them off, a null
        // provider is stored silently and only fails when get() dereferences it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert articleApiServiceProvider != null;
        this.articleApiServiceProvider = articleApiServiceProvider;
        assert infoServiceProvider != null;
        this.infoServiceProvider = infoServiceProvider;
        assert praiseServiceProvider != null;
        this.praiseServiceProvider = praiseServiceProvider;
        assert noticeMainModelProvider != null;
        this.noticeMainModelProvider = noticeMainModelProvider;
        assert mpCacheProvider != null;
        this.mpCacheProvider = mpCacheProvider;
    }

    public NoticeActivityModel get() {
        // The constructor argument order must match NoticeActivityModel's constructor.
        return MembersInjectors.injectMembers(membersInjector, new NoticeActivityModel(articleApiServiceProvider.get(), infoServiceProvider.get(), praiseServiceProvider.get(), noticeMainModelProvider.get(), mpCacheProvider.get()));
    }

    /**
     * Takes the same six arguments as the constructor, in the same order, so the wiring can refer
     * to this method instead of the constructor.
     */
    public static Factory<NoticeActivityModel> create(MembersInjector<NoticeActivityModel> membersInjector, Provider<ayl> articleApiServiceProvider, Provider<WorksCommentApi> infoServiceProvider, Provider<ShortVideoService> praiseServiceProvider, Provider<NoticeMainModel> noticeMainModelProvider, Provider<MPCache> mpCacheProvider) {
        return new NoticeModelFactory(membersInjector, articleApiServiceProvider, infoServiceProvider, praiseServiceProvider, noticeMainModelProvider, mpCacheProvider);
    }
}

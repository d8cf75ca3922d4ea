package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.ayc;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Writes four fields of an existing CollectionManagerModel directly, so none of them may become
 * private or leave this package.
 */
public final class CollectionManagerModelMembersInjector implements MembersInjector<CollectionManagerModel> {
    private final boq<axa> executorsProvider;

    private final boq<axz> homeServiceProvider;

    private final boq<ayc> collectionServiceProvider;

    private final boq<MPCache> cacheProvider;

    public CollectionManagerModelMembersInjector(
            boq<axa> executorsProvider,
            boq<axz> homeServiceProvider,
            boq<ayc> collectionServiceProvider,
            boq<MPCache> cacheProvider) {
        // Asserts run only with assertions enabled; otherwise a null provider is stored and fails
        // later inside injectMembers.
        assert executorsProvider != null;
        this.executorsProvider = executorsProvider;
        assert homeServiceProvider != null;
        this.homeServiceProvider = homeServiceProvider;
        assert collectionServiceProvider != null;
        this.collectionServiceProvider = collectionServiceProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<CollectionManagerModel> create(
            boq<axa> executorsProvider,
            boq<axz> homeServiceProvider,
            boq<ayc> collectionServiceProvider,
            boq<MPCache> cacheProvider) {
        return new CollectionManagerModelMembersInjector(
                executorsProvider, homeServiceProvider, collectionServiceProvider, cacheProvider);
    }

    @Override
    public void injectMembers(CollectionManagerModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Set in this order; if a provider throws partway, earlier fields are already assigned
            // and later ones are left unchanged.
            instance.executors = executorsProvider.b();
            instance.homeService = homeServiceProvider.b();
            instance.collectionService = collectionServiceProvider.b();
            instance.cache = cacheProvider.b();
        }
    }
}

/*
 * Fills four fields of a CollectionManagerModel: executors, a home service of type axz, a
 * collection service of type ayc and an MPCache, each read from its own provider. The constructor
 * fixes the providers in the order of its parameters, and injectMembers reads them one by one in
 * that order.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.ayc;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class CollectionManagerModelMembersInjector implements MembersInjector<CollectionManagerModel> {
    private final Provider<ModelExecutors> executorsProvider;

    private final Provider<axz> homeServiceProvider;

    private final Provider<ayc> collectionServiceProvider;

    private final Provider<MPCache> cacheProvider;

    public CollectionManagerModelMembersInjector(
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<ayc> collectionServiceProvider,
            Provider<MPCache> cacheProvider) {
        // These asserts run only with assertions enabled, so in a normal run a null provider is
        // accepted here and fails later at its get call.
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
            Provider<ModelExecutors> executorsProvider,
            Provider<axz> homeServiceProvider,
            Provider<ayc> collectionServiceProvider,
            Provider<MPCache> cacheProvider) {
        return new CollectionManagerModelMembersInjector(
                executorsProvider, homeServiceProvider, collectionServiceProvider, cacheProvider);
    }

    @Override
    public void injectMembers(CollectionManagerModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are written in sequence; if a later provider throws, the earlier fields keep
            // their new values and the rest stay as they were.
            instance.executors = executorsProvider.get();
            instance.homeService = homeServiceProvider.get();
            instance.collectionService = collectionServiceProvider.get();
            instance.cache = cacheProvider.get();
        }
    }
}

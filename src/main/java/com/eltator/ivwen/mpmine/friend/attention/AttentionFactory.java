/*
 * Dagger factory that builds a new AttentionData around the ayd from the given provider on each
 * call.
 */
package com.eltator.ivwen.mpmine.friend.attention;

import com.umeng.apm.monitor.ayd;
import javax.inject.Provider;

import dagger.internal.Factory;

public final class AttentionFactory implements Factory<AttentionData> {
    private final Provider<ayd> dataProvider;

    public AttentionFactory(Provider<ayd> dataProvider) {
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    @Override
    public AttentionData get() {
        // Each call creates a new AttentionData; only the ayd may be shared, when the provider
        // caches it as the component's DoubleCheck does.
        return new AttentionData(dataProvider.get());
    }

    public static Factory<AttentionData> create(Provider<ayd> dataProvider) {
        return new AttentionFactory(dataProvider);
    }
}

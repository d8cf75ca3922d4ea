/*
 * Dagger members injector that sets HomeBestController.model from a Provider of HomeBestModel each
 * time injectMembers runs.
 */
package com.eltator.ivwen.home.ui;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel.HomeBestModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector<HomeBestController> {
    private final Provider<HomeBestModel> provider;

    public PresenterMembersInjector(Provider<HomeBestModel> provider) {
        // The assert only runs when assertions are enabled, so otherwise a null provider passes
        // here.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<HomeBestController> create(Provider<HomeBestModel> provider) {
        return new PresenterMembersInjector(provider);
    }

    @Override
    public void injectMembers(HomeBestController homeBestController) {
        if (homeBestController == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Provider.get is called on every injection, so whether controllers share one model
            // depends on the provider.
            homeBestController.model = this.provider.get();
        }
    }
}

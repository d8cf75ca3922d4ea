/*
 * Injects a BrowseSelfModel into the articleInteractionViewModel field of a BrowseSelfActivity by
 * assigning it from the held provider each time injectMembers runs.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.BrowseSelfModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets articleInteractionViewModel on a BrowseSelfActivity from logicProvider.get(), calling b()
 * again on every injection.
 */
public final class BrowseSelfActivityMembersInjector implements MembersInjector<BrowseSelfActivity> {
  private final Provider<BrowseSelfModel> logicProvider;

  public BrowseSelfActivityMembersInjector(Provider<BrowseSelfModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<BrowseSelfActivity> create(Provider<BrowseSelfModel> logicProvider) {
    return new BrowseSelfActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(BrowseSelfActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DaggerEditorComponent passes a DoubleCheck-wrapped provider here, so repeated injections
    // from one component receive the same BrowseSelfModel.
    instance.articleInteractionViewModel = logicProvider.get();
  }
}

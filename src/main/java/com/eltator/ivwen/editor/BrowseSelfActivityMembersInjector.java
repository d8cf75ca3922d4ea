package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.ArticleInteractionViewModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets articleInteractionViewModel on a BrowseSelfActivity from logicProvider.get(), calling b()
 * again on every injection.
 */
public final class BrowseSelfActivityMembersInjector implements MembersInjector<BrowseSelfActivity> {
  private final Provider<ArticleInteractionViewModel> logicProvider;

  public BrowseSelfActivityMembersInjector(Provider<ArticleInteractionViewModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<BrowseSelfActivity> create(Provider<ArticleInteractionViewModel> logicProvider) {
    return new BrowseSelfActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(BrowseSelfActivity instance) {
    // A null instance throws NullPointerException rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.articleInteractionViewModel = logicProvider.get();
  }
}

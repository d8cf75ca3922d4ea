package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.ArticleInteractionViewModel;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Sets articleInteractionViewModel on a BrowseSelfActivity from logicProvider.b(), calling b()
 * again on every injection.
 */
public final class BrowseSelfActivityMembersInjector implements MembersInjector<BrowseSelfActivity> {
  private final boq<ArticleInteractionViewModel> logicProvider;

  public BrowseSelfActivityMembersInjector(boq<ArticleInteractionViewModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<BrowseSelfActivity> create(boq<ArticleInteractionViewModel> logicProvider) {
    return new BrowseSelfActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(BrowseSelfActivity instance) {
    // A null instance throws NullPointerException rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.articleInteractionViewModel = logicProvider.b();
  }
}

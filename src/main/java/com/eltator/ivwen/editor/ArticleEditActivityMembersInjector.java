package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Sets editorArticleModel on an ArticleEditActivity from logicProvider.b(), calling b() again on
 * every injection.
 */
public final class ArticleEditActivityMembersInjector implements MembersInjector<ArticleEditActivity> {
  private final boq<EditorArticleModel> logicProvider;

  public ArticleEditActivityMembersInjector(boq<EditorArticleModel> logicProvider) {
    // The assert runs only when assertions are enabled; otherwise a null provider is stored and
    // fails at the first injection.
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<ArticleEditActivity> create(boq<EditorArticleModel> logicProvider) {
    return new ArticleEditActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(ArticleEditActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.editorArticleModel = logicProvider.b();
  }
}

/*
 * Injects the EditorArticleModel into an ArticleEditActivity by assigning its field from the held
 * provider each time injectMembers runs.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets editorArticleModel on an ArticleEditActivity from logicProvider.get(), calling b() again on
 * every injection.
 */
public final class ArticleEditActivityMembersInjector implements MembersInjector<ArticleEditActivity> {
  private final Provider<EditorArticleModel> logicProvider;

  public ArticleEditActivityMembersInjector(Provider<EditorArticleModel> logicProvider) {
    // The assert rejects a null provider only when assertions are enabled; otherwise the null
    // surfaces as a NullPointerException at the first injection.
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<ArticleEditActivity> create(Provider<EditorArticleModel> logicProvider) {
    return new ArticleEditActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(ArticleEditActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.editorArticleModel = logicProvider.get();
  }
}

/*
 * Injects five editor models into an ArticlePreviewActivity, assigning each field from its own
 * provider in a fixed order whenever injectMembers runs. Go by the types: templateProvider
 * supplies ThemeModel, draftProvider FontModel and managerProvider MusicModel. Whether activities
 * share model instances depends only on the providers passed in.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.eltator.ivwen.editor.logic.FontModel;
import com.eltator.ivwen.editor.logic.MusicModel;
import com.eltator.ivwen.editor.template.TemplateStyleModel;
import com.eltator.ivwen.editor.template.ThemeModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class ArticlePreviewActivityMembersInjector

 implements MembersInjector<ArticlePreviewActivity> {
  private final Provider<ThemeModel> templateProvider;

  private final Provider<FontModel> draftProvider;

  private final Provider<MusicModel> managerProvider;

  private final Provider<TemplateStyleModel> styleProvider;

  private final Provider<EditorArticleModel> logicProvider;

  public ArticlePreviewActivityMembersInjector(
      Provider<ThemeModel> templateProvider,
      Provider<FontModel> draftProvider,
      Provider<MusicModel> managerProvider,
      Provider<TemplateStyleModel> styleProvider,
      Provider<EditorArticleModel> logicProvider) {
    // Each assert checks a provider only when assertions are enabled; with them off, a null
    // provider fails with a NullPointerException inside injectMembers instead.
    assert templateProvider != null;
    this.templateProvider = templateProvider;
    assert draftProvider != null;
    this.draftProvider = draftProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert styleProvider != null;
    this.styleProvider = styleProvider;
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static MembersInjector<ArticlePreviewActivity> create(
      Provider<ThemeModel> templateProvider,
      Provider<FontModel> draftProvider,
      Provider<MusicModel> managerProvider,
      Provider<TemplateStyleModel> styleProvider,
      Provider<EditorArticleModel> logicProvider) {
    return new ArticlePreviewActivityMembersInjector(
        templateProvider, draftProvider, managerProvider, styleProvider, logicProvider);
  }

  @Override
  public void injectMembers(ArticlePreviewActivity instance) {
    // A null activity is refused before any provider is asked, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection calls get() on all five providers again; any caching is the provider's own,
    // e.g. a DoubleCheck-wrapped provider hands the same model to every activity.
    instance.themeModel = templateProvider.get();
    instance.fontModel = draftProvider.get();
    instance.musicModel = managerProvider.get();
    instance.styleModel = styleProvider.get();
    instance.editorArticleModel = logicProvider.get();
  }
}

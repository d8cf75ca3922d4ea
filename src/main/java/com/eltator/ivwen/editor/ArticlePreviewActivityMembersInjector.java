package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.eltator.ivwen.editor.logic.FontModel;
import com.eltator.ivwen.editor.logic.MusicModel;
import com.eltator.ivwen.editor.template.TemplateStyleModel;
import com.eltator.ivwen.editor.template.ThemeModel;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Fills five model fields of ArticlePreviewActivity. Each injection calls b() once on every
 * provider, in the order the fields are listed.
 */
public final class ArticlePreviewActivityMembersInjector

 implements MembersInjector<ArticlePreviewActivity> {
  private final boq<ThemeModel> templateProvider;

  private final boq<FontModel> draftProvider;

  private final boq<MusicModel> managerProvider;

  private final boq<TemplateStyleModel> styleProvider;

  private final boq<EditorArticleModel> logicProvider;

  public ArticlePreviewActivityMembersInjector(
      boq<ThemeModel> templateProvider,
      boq<FontModel> draftProvider,
      boq<MusicModel> managerProvider,
      boq<TemplateStyleModel> styleProvider,
      boq<EditorArticleModel> logicProvider) {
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

  /**
   * The parameters are positional, but every provider type is distinct, so passing two of them in
   * swapped order fails to compile.
   */
  public static MembersInjector<ArticlePreviewActivity> create(
      boq<ThemeModel> templateProvider,
      boq<FontModel> draftProvider,
      boq<MusicModel> managerProvider,
      boq<TemplateStyleModel> styleProvider,
      boq<EditorArticleModel> logicProvider) {
    return new ArticlePreviewActivityMembersInjector(
        templateProvider, draftProvider, managerProvider, styleProvider, logicProvider);
  }

  @Override
  public void injectMembers(ArticlePreviewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field names do not follow the types: templateModel takes ThemeModel, draftModel takes
    // FontModel and managerModel takes MusicModel.
    instance.templateModel = templateProvider.b();
    instance.draftModel = draftProvider.b();
    instance.managerModel = managerProvider.b();
    instance.styleModel = styleProvider.b();
    instance.logicModel = logicProvider.b();
  }
}

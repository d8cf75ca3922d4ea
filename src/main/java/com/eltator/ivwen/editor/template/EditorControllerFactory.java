package com.eltator.ivwen.editor.template;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.eltator.ivwen.editor.logic.MusicModel;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.axy;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a ThemeModel from five constructor arguments, then injects its fields.
 */
public final class EditorControllerFactory implements Factory<ThemeModel> {
  private final MembersInjector<ThemeModel> membersInjector;
  private final boq<axa> dataProvider;
  private final boq<axy> eventProvider;
  private final boq<EditorArticleModel> mediaLogicProvider;
  private final boq<MusicModel> templateLogicProvider;
  private final boq<TemplateStyleModel> repositoryProvider;

  public EditorControllerFactory(MembersInjector<ThemeModel> membersInjector, boq<axa> dataProvider, boq<axy> eventProvider, boq<EditorArticleModel> mediaLogicProvider, boq<MusicModel> templateLogicProvider, boq<TemplateStyleModel> repositoryProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    // Null checks apply only with assertions enabled, as in the other factories.
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert mediaLogicProvider != null;
    this.mediaLogicProvider = mediaLogicProvider;
    assert templateLogicProvider != null;
    this.templateLogicProvider = templateLogicProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ThemeModel get() {  
    // Every get() calls b() on all five fields and builds a new ThemeModel. Whether dependencies
    // are shared across calls is decided by those fields, not by this factory.
    return MembersInjectors.injectMembers(membersInjector, new ThemeModel(dataProvider.b(), eventProvider.b(), mediaLogicProvider.b(), templateLogicProvider.b(), repositoryProvider.b()));
  }

  public static Factory<ThemeModel> create(MembersInjector<ThemeModel> membersInjector, boq<axa> dataProvider, boq<axy> eventProvider, boq<EditorArticleModel> mediaLogicProvider, boq<MusicModel> templateLogicProvider, boq<TemplateStyleModel> repositoryProvider) {  
      return new EditorControllerFactory(membersInjector, dataProvider, eventProvider, mediaLogicProvider, templateLogicProvider, repositoryProvider);
  }

}

/*
 * Builds a ThemeModel for dependency injection from five providers, then runs field injection on
 * it through the stored MembersInjector. Each get() call asks every provider for one value, in
 * constructor-parameter order, and returns a new ThemeModel. Any reuse or scoping therefore comes
 * from the providers, not from this factory.
 */
package com.eltator.ivwen.editor.template;

import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.eltator.ivwen.editor.logic.MusicModel;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.EditorTemplateApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EditorControllerFactory implements Factory<ThemeModel> {
  private final MembersInjector<ThemeModel> membersInjector;
  private final Provider<ModelExecutors> dataProvider;
  private final Provider<EditorTemplateApi> eventProvider;
  private final Provider<EditorArticleModel> mediaLogicProvider;
  private final Provider<MusicModel> templateLogicProvider;
  private final Provider<TemplateStyleModel> repositoryProvider;

  /**
   * The null checks are asserts, so they run only when the JVM has assertions enabled. Otherwise a
   * null provider surfaces as a NullPointerException at the first get().
   */
  public EditorControllerFactory(MembersInjector<ThemeModel> membersInjector, Provider<ModelExecutors> dataProvider, Provider<EditorTemplateApi> eventProvider, Provider<EditorArticleModel> mediaLogicProvider, Provider<MusicModel> templateLogicProvider, Provider<TemplateStyleModel> repositoryProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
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
    // The object is fully constructed before membersInjector runs, so injected fields are set
    // after the constructor arguments are already in place.
    return MembersInjectors.injectMembers(membersInjector, new ThemeModel(dataProvider.get(), eventProvider.get(), mediaLogicProvider.get(), templateLogicProvider.get(), repositoryProvider.get()));
  }

  /**
   * Same as calling the constructor, but returns the result typed as the Factory interface.
   */
  public static Factory<ThemeModel> create(MembersInjector<ThemeModel> membersInjector, Provider<ModelExecutors> dataProvider, Provider<EditorTemplateApi> eventProvider, Provider<EditorArticleModel> mediaLogicProvider, Provider<MusicModel> templateLogicProvider, Provider<TemplateStyleModel> repositoryProvider) {  
      return new EditorControllerFactory(membersInjector, dataProvider, eventProvider, mediaLogicProvider, templateLogicProvider, repositoryProvider);
  }

}

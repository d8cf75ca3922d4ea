package com.eltator.ivwen.editor.logic;

import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds the preview's MusicModel (the music of the article's template) with the thread pools, the music service and the article model.
 */
public final class TemplateService implements Factory<MusicModel> {
  private final MembersInjector<MusicModel> membersInjector;

  private final Provider<ModelExecutors> executorsProvider;

  private final Provider<MusicLibraryApi> musicServiceProvider;

  private final Provider<EditorArticleModel> articleModelProvider;


  public TemplateService(MembersInjector<MusicModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<MusicLibraryApi> musicServiceProvider, Provider<EditorArticleModel> articleModelProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
    assert musicServiceProvider != null;
    this.musicServiceProvider = musicServiceProvider;
    assert articleModelProvider != null;
    this.articleModelProvider = articleModelProvider;
  }

  @Override
  public MusicModel get() {
    return MembersInjectors.injectMembers(membersInjector, new MusicModel(executorsProvider.get(), musicServiceProvider.get(), articleModelProvider.get()));
  }

  public static Factory<MusicModel> create(MembersInjector<MusicModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<MusicLibraryApi> musicServiceProvider, Provider<EditorArticleModel> articleModelProvider) {
    return new TemplateService(membersInjector, executorsProvider, musicServiceProvider, articleModelProvider);
  }
}

package com.eltator.ivwen.editor.logic;

import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds an EditorPuzzleModel for the article model it adds the collage to, with the thread pools and the file download service.
 */
public final class EditorPuzzleModelFactory implements Factory<EditorPuzzleModel> {
  private final MembersInjector<EditorPuzzleModel> membersInjector;

  private final Provider<EditorArticleModel> parentProvider;

  private final Provider<ModelExecutors> executorsProvider;

  private final Provider<FileDownloadService> downloadProvider;


  public EditorPuzzleModelFactory(MembersInjector<EditorPuzzleModel> membersInjector, Provider<EditorArticleModel> parentProvider, Provider<ModelExecutors> executorsProvider, Provider<FileDownloadService> downloadProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert parentProvider != null;
    this.parentProvider = parentProvider;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
    assert downloadProvider != null;
    this.downloadProvider = downloadProvider;
  }

  @Override
  public EditorPuzzleModel get() {
    return MembersInjectors.injectMembers(membersInjector, new EditorPuzzleModel(parentProvider.get(), executorsProvider.get(), downloadProvider.get()));
  }

  public static Factory<EditorPuzzleModel> create(MembersInjector<EditorPuzzleModel> membersInjector, Provider<EditorArticleModel> parentProvider, Provider<ModelExecutors> executorsProvider, Provider<FileDownloadService> downloadProvider) {
    return new EditorPuzzleModelFactory(membersInjector, parentProvider, executorsProvider, downloadProvider);
  }
}
